/*
 * Exercises the attendance screen end to end. Each test builds the main window on the event thread
 * and reaches the screen's private fields by reflection. It then feeds those fields key events and
 * checks both the widgets and the stored rows. Message dialogs are modal, so dialogo catches them
 * by polling the open windows. A reachable database is required, since setup and teardown insert
 * and delete real rows.
 */
package interfaces;

import controladores.mysql.ConexionMySql;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import util.ItemCombo;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Drives the attendance screen as the main window opens it, against the database of datos.ini.
 * Each test adds its own activity, repartidor and two cards (42 pending, 43 ASISTIDO) and removes
 * them afterwards.
 */
class FrmAsistenciaTest {
	
	/**
	 * Generated keys of the rows that abrir inserts; cerrar deletes by them.
	 */
	private int idActividad;
	private int idOtraActividad;
	private int idRepartidor;
	/**
	 * Main window and the screen it hosts, built anew for every test.
	 */
	private FrmPrincipal principal;
	private FrmAsistencia frm;
	
	@BeforeEach
	void abrir() throws Exception {
		// The activities are valued 2.5 and 4.0, so totals show which one is selected.
		idActividad = ejecutar("INSERT INTO actividad (nombre, valor) VALUES ('Prueba', 2.5)");
		idOtraActividad = ejecutar("INSERT INTO actividad (nombre, valor) VALUES ('Otra prueba', 4.0)");
		idRepartidor = ejecutar("INSERT INTO repartidor (nombre) VALUES ('Repartidor Prueba')");
		// Card 000042 leaves estado unset, which the later null checks rely on; 000043 is stored
		// as ASISTIDO.
		ejecutar("INSERT INTO tarjeta (num_tarjeta, id_actividad, id_repartidor) VALUES ('000042', ?, ?)",
				idActividad, idRepartidor);
		ejecutar("INSERT INTO tarjeta (num_tarjeta, id_actividad, id_repartidor, estado) VALUES ('000043', ?, ?, 'ASISTIDO')",
				idActividad, idRepartidor);
		// The screen is taken as the desktop's first internal frame, the one FrmPrincipal adds.
		SwingUtilities.invokeAndWait(() -> {
			principal = new FrmPrincipal();
			frm = (FrmAsistencia) ((JDesktopPane) principal.getContentPane()).getAllFrames()[0];
		});
	}
	
	@AfterEach
	void cerrar() throws Exception {
		// Cards are deleted before the activity and repartidor rows they refer to.
		SwingUtilities.invokeAndWait(principal::dispose);
		ejecutar("DELETE FROM tarjeta WHERE id_actividad = ?", idActividad);
		ejecutar("DELETE FROM actividad WHERE id IN (?, ?)", idActividad, idOtraActividad);
		ejecutar("DELETE FROM repartidor WHERE id = ?", idRepartidor);
	}
	
	@Test
	void abrirListaLasActividadesYTomaElValorDeLaPrimera() throws Exception {
		// The count covers the whole table, so the combo must list every activity, not just the
		// test rows, and start on the lowest id.
		Object[] primera = fila("SELECT id, valor, (SELECT COUNT(*) FROM actividad) FROM actividad ORDER BY id LIMIT 1");
		JComboBox<?> combo = campo("cboActividad");
		assertEquals(((Number) primera[2]).intValue(), combo.getItemCount());
		assertEquals(primera[0], ((ItemCombo) combo.getSelectedItem()).getCodigo());
		// valor is the screen's private field that holds the selected activity's unit value.
		assertEquals(((Number) primera[1]).doubleValue(), (double) campo("valor"));
	}
	
	@Test
	void teclearNumeroMuestraRepartidorYBloqueaTarjetaAsistida() throws Exception {
		elegirActividadDePrueba();
		JLabel lblRepartidor = campo("lblRepartidor");
		JButton btnGuardar = campo("btnGuardar");
		JLabel error = campo("error");
		// The stored number is 000042, yet only 42 is typed.
		teclear("txtNumTarjeta", "42");
		assertEquals("Repartidor Prueba", lblRepartidor.getText());
		// Once a card is found, the per-card amount is expected to show the activity value, 2.5
		// here.
		assertEquals("" + campo("valor"), texto("txtMontoPagadoPorTarjeta"));
		// A backspace then 3 turns 42 into 43, the ASISTIDO card, which must disable saving and
		// show the error label.
		teclear("txtNumTarjeta", "\b3");
		assertFalse(btnGuardar.isEnabled());
		assertTrue(error.isVisible());
		assertEquals("Tarjeta asistida", error.getToolTipText());
		// Backspace lifts the lock; "4" is no card.
		teclear("txtNumTarjeta", "\b");
		assertTrue(btnGuardar.isEnabled());
		assertFalse(error.isVisible());
		assertEquals("No encontrado", lblRepartidor.getText());
	}
	
	@Test
	void totalYVueltoConElValorDeLaActividadElegida() throws Exception {
		// With the 4.0 activity, 4 cards give 4 × 4.0 = 16.0 to pay, and 1000 paid leaves 1000 −
		// 16 = 984.0 in change.
		elegirActividad(idOtraActividad);
		teclear("txtTotalTarjetas", "4");
		assertEquals("16.0", texto("txtTotalAPagar"));
		assertEquals("4.0", texto("txtMontoPagadoPorTarjeta"));
		teclear("txtMontoPagado", "1000");
		assertEquals("984.0", texto("txtVuelto"));
		// Four backspaces empty the field and 0 is typed; a paid 0 is expected to show change 0.0,
		// not a negative figure, and an empty field empties the change.
		teclear("txtMontoPagado", "\b\b\b\b0");
		assertEquals("0.0", texto("txtVuelto"));
		teclear("txtMontoPagado", "\b");
		assertEquals("", texto("txtVuelto"));
	}
	
	@Test
	void guardarEscribeLaTarjetaYLimpiaElFormulario() throws Exception {
		elegirActividadDePrueba();
		teclear("txtNumTarjeta", "42");
		teclear("txtColaborador", "Ana");
		teclear("txtNota", "pago completo");
		JCheckBox chkLibre = campo("chkLibre");
		// With chkLibre checked, the stored estado is expected to be LIBRE.
		SwingUtilities.invokeAndWait(() -> chkLibre.setSelected(true));
		JButton btnGuardar = campo("btnGuardar");
		// The click goes through dialogo, because its modal message would otherwise block the
		// test.
		assertEquals("Tarjeta asistida exitosamente.", dialogo(btnGuardar::doClick));
		
		Object[] tarjeta = fila("SELECT colaborador, estado, monto_pagado, nota FROM tarjeta"
				+ " WHERE num_tarjeta = '000042' AND id_actividad = ?", idActividad);
		assertEquals("Ana", tarjeta[0]);
		assertEquals("LIBRE", tarjeta[1]);
		// The stored amount is expected to be the 2.5 unit value the per-card field was filled
		// with.
		assertEquals(2.5, ((Number) tarjeta[2]).doubleValue());
		assertEquals("pago completo", tarjeta[3]);
		// After saving, the number, the collaborator and the check box are expected cleared.
		assertEquals("", texto("txtNumTarjeta"));
		assertEquals("", texto("txtColaborador"));
		assertFalse(chkLibre.isSelected());
	}
	
	@Test
	void salirCierraLaPantalla() throws Exception {
		JButton btnCancelar = campo("btnCancelar");
		SwingUtilities.invokeAndWait(btnCancelar::doClick);
		// isClosed confirms that btnCancelar closes the internal frame instead of only hiding it.
		assertTrue(frm.isClosed());
	}
	
	@Test
	void guardarRechazaSinTarjetaYConMontoInvalido() throws Exception {
		elegirActividadDePrueba();
		JButton btnGuardar = campo("btnGuardar");
		// With no number typed, saving must be refused.
		assertEquals("Indique tarjeta", dialogo(btnGuardar::doClick));
		
		teclear("txtNumTarjeta", "42");
		JTextField txtMontoPagadoPorTarjeta = campo("txtMontoPagadoPorTarjeta");
		// The field is emptied first because the lookup filled it with the activity value;
		// whatever its filter keeps of 1.2.3 must still be rejected as an amount.
		SwingUtilities.invokeAndWait(() -> txtMontoPagadoPorTarjeta.setText(""));
		teclear("txtMontoPagadoPorTarjeta", "1.2.3");
		// Enter in the card number saves like Guardar.
		JTextField txtNumTarjeta = campo("txtNumTarjeta");
		assertEquals("Monto pagado por tarjeta inválido", dialogo(txtNumTarjeta::postActionEvent));
		// A null estado shows that the refused save wrote nothing.
		assertNull(fila("SELECT estado FROM tarjeta WHERE num_tarjeta = '000042' AND id_actividad = ?", idActividad)[0]);
	}
	
	@Test
	void errorDeBaseDeDatosMuestraSuMensaje() throws Exception {
		elegirActividadDePrueba();
		teclear("txtNumTarjeta", "42");
		// Pasted text gets past the 20-character key limit, and the column refuses it.
		JTextField txtColaborador = campo("txtColaborador");
		// setText skips the key listeners, so all 25 characters reach the database.
		SwingUtilities.invokeAndWait(() -> txtColaborador.setText("x".repeat(25)));
		JButton btnGuardar = campo("btnGuardar");
		String mensaje = dialogo(btnGuardar::doClick);
		// Only the column name is checked, so the rest of the driver's wording is left free.
		assertTrue(mensaje.contains("colaborador"), mensaje);
		assertNull(fila("SELECT estado FROM tarjeta WHERE num_tarjeta = '000042' AND id_actividad = ?", idActividad)[0]);
	}
	
	@Test
	void camposAceptanSoloSusCaracteresYLargo() throws Exception {
		// The letter is dropped and keys past six characters are consumed, so 12a34567 keeps
		// 123456; the amount keeps digits and the dot, and the count keeps digits only.
		teclear("txtNumTarjeta", "12a34567");
		assertEquals("123456", texto("txtNumTarjeta"));
		teclear("txtMontoPagado", "12a.5");
		assertEquals("12.5", texto("txtMontoPagado"));
		teclear("txtTotalTarjetas", "4a");
		assertEquals("4", texto("txtTotalTarjetas"));
	}
	
	private void elegirActividadDePrueba() throws Exception {
		elegirActividad(idActividad);
	}
	
	/**
	 * Selects the entry whose code matches; an id missing from the combo leaves the selection
	 * unchanged.
	 */
	private void elegirActividad(int id) throws Exception {
		JComboBox<?> combo = campo("cboActividad");
		SwingUtilities.invokeAndWait(() -> {
			for(int i = 0; i < combo.getItemCount(); i++) {
				if(((ItemCombo) combo.getItemAt(i)).getCodigo() == id) {
					combo.setSelectedIndex(i);
				}
			}
		});
	}
	
	/**
	 * Types each character as the screen's key listeners see it: typed (kept unless consumed;
	 * '\b' deletes the last one), then released.
	 */
	private void teclear(String nombre, String texto) throws Exception {
		JTextComponent campo = campo(nombre);
		SwingUtilities.invokeAndWait(() -> {
			for(char c : texto.toCharArray()) {
				// Only the listeners are called, not the field's own input handling, so the text
				// is edited by hand below. A backspace applies even when consumed, and it must not
				// be sent to an empty field, where substring would throw.
				KeyEvent tecla = new KeyEvent(campo, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c);
				for(KeyListener l : campo.getKeyListeners()) {
					l.keyTyped(tecla);
				}
				String actual = campo.getText();
				if(c == '\b') {
					campo.setText(actual.substring(0, actual.length() - 1));
				}else if(!tecla.isConsumed()) {
					campo.setText(actual + c);
				}
				// The release comes after the text is updated, so listeners that act on release
				// read the new text.
				KeyEvent suelta = new KeyEvent(campo, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.getExtendedKeyCodeForChar(c), c);
				for(KeyListener l : campo.getKeyListeners()) {
					l.keyReleased(suelta);
				}
			}
		});
	}
	
	/**
	 * Runs the action on the event thread, then reads and closes the message dialog it opens.
	 */
	private static String dialogo(Runnable accion) throws Exception {
		// invokeLater instead of invokeAndWait: the modal dialog holds the action until it closes,
		// which would block the test thread for good.
		SwingUtilities.invokeLater(accion);
		// Polls up to 100 times, 100 ms apart, about ten seconds before failing.
		for(int i = 0; i < 100; i++) {
			for(Window ventana : Window.getWindows()) {
				if(ventana instanceof JDialog && ventana.isShowing()) {
					// Relies on showMessageDialog putting its JOptionPane first in the dialog's
					// content pane.
					JOptionPane panel = (JOptionPane) ((JDialog) ventana).getContentPane().getComponent(0);
					SwingUtilities.invokeAndWait(ventana::dispose);
					// Lets the action finish after its dialog closes.
					SwingUtilities.invokeAndWait(() -> { });
					return panel.getMessage().toString();
				}
			}
			Thread.sleep(100);
		}
		return fail("No se abrió ningún diálogo");
	}
	
	private String texto(String nombre) {
		return ((JTextComponent) campo(nombre)).getText();
	}
	
	@SuppressWarnings("unchecked")
	private <T> T campo(String nombre) {
		try {
			Field campo = FrmAsistencia.class.getDeclaredField(nombre);
			campo.setAccessible(true);
			return (T) campo.get(frm);
		}catch(ReflectiveOperationException ex) {
			throw new IllegalStateException(ex);
		}
	}
	
	/**
	 * Runs an insert, update or delete and gives the generated key, if any.
	 */
	private static int ejecutar(String sql, Object... valores) throws SQLException {
		// Each call uses its own connection; a statement with no generated key, such as a delete
		// or update, gives 0.
		try(Connection cn = ConexionMySql.getConexion();
				PreparedStatement ps = cn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
			for(int i = 0; i < valores.length; i++) {
				ps.setObject(i + 1, valores[i]);
			}
			ps.executeUpdate();
			try(ResultSet rs = ps.getGeneratedKeys()) {
				return rs.next() ? rs.getInt(1) : 0;
			}
		}
	}
	
	private static Object[] fila(String sql, Object... valores) throws SQLException {
		try(Connection cn = ConexionMySql.getConexion(); PreparedStatement ps = cn.prepareStatement(sql)) {
			for(int i = 0; i < valores.length; i++) {
				ps.setObject(i + 1, valores[i]);
			}
			try(ResultSet rs = ps.executeQuery()) {
				// A query that finds no row fails the test instead of returning an empty array.
				assertTrue(rs.next(), sql);
				// Values keep the driver's Java types, which is why callers go through Number for
				// numeric columns.
				Object[] fila = new Object[rs.getMetaData().getColumnCount()];
				for(int i = 0; i < fila.length; i++) {
					fila[i] = rs.getObject(i + 1);
				}
				return fila;
			}
		}
	}
}
