/*
 * Records attendance for one card of a chosen activity, in a Swing internal frame. When the frame
 * opens it fills the activity combo box and reads the unit value of the selected activity. On each
 * key release in the number field, the card number is padded to six digits, the card is looked up
 * for that activity and its delivery person is shown; saving is blocked if the card is already
 * marked. The total fields multiply the card count by the unit value and compute change from the
 * amount paid. Saving writes the form values into the card found and sends it to the card
 * controller.
 */
package interfaces;

import controladores.factory.CFactory;
import controladores.factory.IActividad;
import controladores.factory.IRepartidor;
import controladores.factory.ITarjeta;

import entidades.Actividad;
import entidades.Repartidor;
import entidades.Tarjeta;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import util.DatosIni;
import util.Formateador;
import util.MyComboBoxModel;
import util.Resultado;

/**
 * Internal frame holding the attendance form. Its handlers share the tarjeta, repartidor and valor
 * fields; Swing runs all of them on the event thread.
 */
public class FrmAsistencia extends JInternalFrame {
	
	/**
	 * Controllers obtained from CFactory in the constructor. cActividad supplies the combo list
	 * and the unit value, cRepartidor the delivery person's name, and cTarjeta both the lookup and
	 * the update.
	 */
	private final IActividad cActividad;
	private final IRepartidor cRepartidor;
	private final ITarjeta cTarjeta;
	
	/**
	 * Model behind cboActividad, filled by cargarActividad. getSelectedCodigo on it supplies the
	 * activity id for card lookups and value reads.
	 */
	private final MyComboBoxModel cbmActividad = new MyComboBoxModel();
	/**
	 * Unit amount of the chosen activity. It is assigned in formInternalFrameOpened and again when
	 * another activity is chosen. It is the multiplier for the total and the default per-card amount.
	 */
	private double valor;
	
	/**
	 * Delivery person of the card last found. Set in buscarNumTarjeta and cleared by
	 * limpiarCampos; here it is only used to display a name.
	 */
	private Repartidor repartidor;
	/**
	 * Card last found by buscarNumTarjeta, or null if none was found or the form was cleared.
	 * btnGuardar edits and saves this object, so it must belong to the number and activity shown.
	 */
	private Tarjeta tarjeta;

    /**
     * initComponents must run first, because the lines after it use the components it creates.
     */
    public FrmAsistencia() {
		initComponents();
		// 1 = MySql, 2 = otra base de datos
		int bd = DatosIni.getBd().equals("MySql") ? 1 : 2;
		// All three controllers come from factories asked with the same bd code, so activities,
		// delivery persons and cards all follow the configured database choice.
		cActividad = CFactory.getCFactory(bd).getCActividad();
		cRepartidor = CFactory.getCFactory(bd).getCRepartidor();
		cTarjeta = CFactory.getCFactory(bd).getCTarjeta();
		
		// The warning icon stays hidden until buscarNumTarjeta finds a card that is already
		// marked.
		error.setVisible(false);
		// Clears the "[REPARTIDOR]" placeholder that initComponents puts in the label.
		lblRepartidor.setText("");
    }

    /**
     * Builds the form and wires each component's events to the handler methods below. The frame is
     * given two panels: the left panel holds the card fields and the right panel holds the
     * delivery person. Each call in the layout groups only places components and does not affect
     * behaviour.
     */
    private void initComponents() {

        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        txtNumTarjeta = new JTextField();
        jLabel2 = new JLabel();
        txtTotalTarjetas = new JTextField();
        jLabel3 = new JLabel();
        txtMontoPagado = new JTextField();
        txtColaborador = new JTextField();
        txtVuelto = new JTextField();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        jLabel8 = new JLabel();
        txtTotalAPagar = new JTextField();
        chkLibre = new JCheckBox();
        jLabel9 = new JLabel();
        jScrollPane1 = new JScrollPane();
        txtNota = new JTextArea();
        error = new JLabel();
        jLabel11 = new JLabel();
        txtMontoPagadoPorTarjeta = new JTextField();
        jPanel2 = new JPanel();
        jLabel4 = new JLabel();
        lblRepartidor = new JLabel();
        btnGuardar = new JButton();
        btnCancelar = new JButton();
        cboActividad = new JComboBox<>();
        chkLimpiar = new JCheckBox();

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setTitle("Asistencia de colaboradores");
        // Only internalFrameOpened does anything. Activities are loaded there, after the frame is
        // shown, and not in the constructor.
        addInternalFrameListener(new InternalFrameListener() {
            @Override
            public void internalFrameActivated(InternalFrameEvent evt) {
            }
            @Override
            public void internalFrameClosed(InternalFrameEvent evt) {
            }
            @Override
            public void internalFrameClosing(InternalFrameEvent evt) {
            }
            @Override
            public void internalFrameDeactivated(InternalFrameEvent evt) {
            }
            @Override
            public void internalFrameDeiconified(InternalFrameEvent evt) {
            }
            @Override
            public void internalFrameIconified(InternalFrameEvent evt) {
            }
            @Override
            public void internalFrameOpened(InternalFrameEvent evt) {
                formInternalFrameOpened(evt);
            }
        });

        jPanel1.setBackground(new Color(204, 204, 204));

        jLabel1.setFont(new Font("Tahoma", Font.BOLD, 14)); // NOI18N
        jLabel1.setText("Núm tarjeta");

        txtNumTarjeta.setFont(new Font("Tahoma", Font.BOLD, 14)); // NOI18N
        // Pressing Enter in the card number field triggers save through btnGuardar.doClick.
        txtNumTarjeta.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                txtNumTarjetaActionPerformed(evt);
            }
        });
        // keyTyped filters characters before they enter the field, and keyReleased runs the lookup
        // once the text has changed.
        txtNumTarjeta.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                txtNumTarjetaKeyReleased(evt);
            }
            @Override
            public void keyTyped(KeyEvent evt) {
                txtNumTarjetaKeyTyped(evt);
            }
        });

        jLabel2.setFont(new Font("Tahoma", Font.BOLD, 14)); // NOI18N
        jLabel2.setText("Total Tarjts.");

        txtTotalTarjetas.setFont(new Font("Tahoma", Font.BOLD, 14)); // NOI18N
        // Typing a card count recomputes the total, the per-card amount and the change on each key
        // release.
        txtTotalTarjetas.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                txtTotalTarjetasKeyReleased(evt);
            }
            @Override
            public void keyTyped(KeyEvent evt) {
                txtTotalTarjetasKeyTyped(evt);
            }
        });

        jLabel3.setFont(new Font("Tahoma", Font.BOLD, 14)); // NOI18N
        jLabel3.setText("Monto pagado");

        txtMontoPagado.setFont(new Font("Tahoma", Font.BOLD, 14)); // NOI18N
        // The amount paid is filtered on typing, and the change is recomputed on each release.
        txtMontoPagado.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                txtMontoPagadoKeyReleased(evt);
            }
            @Override
            public void keyTyped(KeyEvent evt) {
                txtMontoPagadoKeyTyped(evt);
            }
        });

        txtColaborador.setFont(new Font("Tahoma", Font.BOLD, 14)); // NOI18N
        txtColaborador.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent evt) {
                txtColaboradorKeyTyped(evt);
            }
        });

        txtVuelto.setFont(new Font("Tahoma", Font.BOLD, 14)); // NOI18N

        jLabel6.setFont(new Font("Tahoma", Font.BOLD, 14)); // NOI18N
        jLabel6.setText("Colaborador");

        jLabel7.setFont(new Font("Tahoma", Font.BOLD, 14)); // NOI18N
        jLabel7.setText("Vuelto");

        jLabel8.setFont(new Font("Tahoma", Font.BOLD, 14)); // NOI18N
        jLabel8.setText("Total a pagar");

        // The total is only written by txtTotalTarjetasKeyReleased, so txtMontoPagadoKeyReleased
        // can parse it as a double the code produced itself.
        txtTotalAPagar.setEditable(false);
        txtTotalAPagar.setFont(new Font("Tahoma", Font.BOLD, 14)); // NOI18N

        chkLibre.setBackground(new Color(204, 204, 204));
        chkLibre.setText("Libre");

        jLabel9.setFont(new Font("Tahoma", Font.BOLD, 14)); // NOI18N
        jLabel9.setText("Nota");

        txtNota.setColumns(20);
        txtNota.setRows(5);
        txtNota.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent evt) {
                txtNotaKeyTyped(evt);
            }
        });
        jScrollPane1.setViewportView(txtNota);

        // The icon's tooltip is set to "Tarjeta asistida" when a marked card is found.
        error.setIcon(new ImageIcon(getClass().getResource("/imagenes/error_war16x16.png"))); // NOI18N

        jLabel11.setFont(new Font("Tahoma", Font.BOLD, 14)); // NOI18N
        jLabel11.setText("Monto por Tarjeta");

        txtMontoPagadoPorTarjeta.setFont(new Font("Tahoma", Font.PLAIN, 14)); // NOI18N
        // The per-card amount is pre-filled with valor by the lookup and by count changes, and can
        // then be overridden by typing.
        txtMontoPagadoPorTarjeta.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                txtMontoPagadoPorTarjetaKeyReleased(evt);
            }
            @Override
            public void keyTyped(KeyEvent evt) {
                txtMontoPagadoPorTarjetaKeyTyped(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel2)
                    .addComponent(jLabel8)
                    .addComponent(jLabel3)
                    .addComponent(jLabel7)
                    .addComponent(jLabel6)
                    .addComponent(jLabel9))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(txtColaborador)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 199, Short.MAX_VALUE)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(txtVuelto, GroupLayout.PREFERRED_SIZE, 107, GroupLayout.PREFERRED_SIZE)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(txtNumTarjeta, GroupLayout.PREFERRED_SIZE, 107, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(txtTotalTarjetas, GroupLayout.PREFERRED_SIZE, 107, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(txtMontoPagado, GroupLayout.PREFERRED_SIZE, 107, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(txtTotalAPagar, GroupLayout.PREFERRED_SIZE, 107, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(chkLibre))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(error)))
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addGap(46, 46, 46))
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addComponent(jLabel1))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jLabel11, GroupLayout.PREFERRED_SIZE, 137, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtMontoPagadoPorTarjeta, GroupLayout.PREFERRED_SIZE, 76, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel1)
                        .addComponent(txtNumTarjeta, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addComponent(error, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(chkLibre)
                .addGap(2, 2, 2)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(txtTotalTarjetas, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(txtTotalAPagar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel8))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(txtMontoPagado, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel7)
                    .addComponent(txtVuelto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel6)
                    .addComponent(txtColaborador, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel11)
                    .addComponent(txtMontoPagadoPorTarjeta, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel9)
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel2.setBackground(new Color(204, 204, 204));

        jLabel4.setFont(new Font("Tahoma", Font.BOLD, 14)); // NOI18N
        jLabel4.setIcon(new ImageIcon(getClass().getResource("/imagenes/education-languages.png"))); // NOI18N
        jLabel4.setText("Repartidor");

        lblRepartidor.setFont(new Font("Tahoma", Font.BOLD, 14)); // NOI18N
        lblRepartidor.setText("[REPARTIDOR]");

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jLabel4)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addComponent(lblRepartidor, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel4)
                .addGap(18, 18, 18)
                .addComponent(lblRepartidor)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        btnGuardar.setIcon(new ImageIcon(getClass().getResource("/imagenes/Save.png"))); // NOI18N
        btnGuardar.setText("Guardar");
        btnGuardar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnGuardarActionPerformed(evt);
            }
        });

        btnCancelar.setIcon(new ImageIcon(getClass().getResource("/imagenes/cancel.png"))); // NOI18N
        btnCancelar.setText("Salir");
        btnCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        cboActividad.setFont(new Font("Tahoma", Font.BOLD, 18)); // NOI18N
        // Each selection change refreshes valor, so totals computed afterwards use the new
        // activity's unit value.
        cboActividad.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                cboActividadItemStateChanged(evt);
            }
        });

        // Selected by default, so the form clears itself after each successful save unless the
        // user unticks it.
        chkLimpiar.setSelected(true);
        chkLimpiar.setText("Limpiar datos");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(101, 101, 101)
                .addComponent(cboActividad, GroupLayout.PREFERRED_SIZE, 402, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(chkLimpiar, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(btnGuardar)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 46, Short.MAX_VALUE)
                        .addComponent(btnCancelar, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(cboActividad, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btnGuardar)
                    .addComponent(btnCancelar)
                    .addComponent(chkLimpiar))
                .addGap(4, 4, 4))
        );

        // Sizes the frame to the preferred sizes that the layouts just set.
        pack();
    }

    /**
     * Saves the attendance of the card found. It checks that a card is selected and that the
     * per-card amount parses, fills the card from the form, and calls cTarjeta.actualizar. A
     * Resultado that is not correcto is shown through Formateador and the form is left as typed.
     */
    private void btnGuardarActionPerformed(ActionEvent evt) {
		// Both checks are needed: emptying the number field clears the label but leaves the last
		// found card in tarjeta.
		if(tarjeta == null || txtNumTarjeta.getText().isEmpty()) {
			JOptionPane.showMessageDialog(this, "Indique tarjeta", "Atención", JOptionPane.WARNING_MESSAGE);
			return;
		}
		double montoPagadoPorTarjeta;
		// An empty field or a text such as "1.2.3" fails to parse here, so nothing is saved.
		try {
			montoPagadoPorTarjeta = Double.parseDouble(txtMontoPagadoPorTarjeta.getText());
		}catch(NumberFormatException ex) {
			JOptionPane.showMessageDialog(this, "Monto pagado por tarjeta inválido", "Atención", JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		tarjeta.setColaborador(txtColaborador.getText());
		// With Libre ticked the card becomes "LIBRE", otherwise "ASISTIDO". Either state later
		// makes buscarNumTarjeta disable saving for this card.
		tarjeta.setEstado(chkLibre.isSelected() ? "LIBRE" : "ASISTIDO");
		// The amount stored is the per-card amount, not the total or the amount paid. For example,
		// 3 cards at 2.5 save 2.5 unless the field was edited.
		tarjeta.setMontoPagado(montoPagadoPorTarjeta);
		tarjeta.setNota(txtNota.getText());
		Resultado resultado = cTarjeta.actualizar(tarjeta);
		
		if(resultado.isCorrecto()) {
			JOptionPane.showMessageDialog(this, "Tarjeta asistida exitosamente.", "Éxito", JOptionPane.INFORMATION_MESSAGE);
			// If chkLimpiar is unticked the card stays in tarjeta. Pressing Guardar again would
			// update the same card with the current form values.
			if(chkLimpiar.isSelected()) {
				limpiarCampos();
			}
		}else {
			Formateador.mostrarMensajeError(resultado, this);
		}
    }
	
	/**
	 * Resets the form for the next card. tarjeta and repartidor are nulled so that btnGuardar
	 * refuses to save until a new lookup succeeds. The activity selection and valor are kept.
	 */
	private void limpiarCampos() {
		tarjeta = null;
		repartidor = null;
		lblRepartidor.setText("");
		txtColaborador.setText("");
		txtMontoPagado.setText("");
		txtMontoPagadoPorTarjeta.setText("");
		txtNota.setText("");
		txtNumTarjeta.setText("");
		txtTotalAPagar.setText("");
		txtTotalTarjetas.setText("");
		txtVuelto.setText("");
		chkLibre.setSelected(false);
	}

    private void btnCancelarActionPerformed(ActionEvent evt) {
		dispose();
    }

    /**
     * Runs before the character reaches the field. Backspace re-enables saving and hides the
     * warning, because the number is being changed away from a marked card.
     */
    private void txtNumTarjetaKeyTyped(KeyEvent evt) {
		if(evt.getKeyChar() == KeyEvent.VK_BACK_SPACE) {
			btnGuardar.setEnabled(true);
			error.setVisible(false);
		}
		
		// Only digits get in, so Integer.parseInt on key release sees digits only. The limit of 6
		// below also keeps the value well within int range.
		if (!Character.isDigit(evt.getKeyChar())) {
			evt.consume();
		}
		Formateador.setMaxTamanio(txtNumTarjeta, 6, evt);
    }

    /**
     * Looks the card up again on every key release, including releases of keys that do not change
     * the text.
     */
    private void txtNumTarjetaKeyReleased(KeyEvent evt) {
		// getSelectedCodigo needs a loaded activity, so with an empty combo nothing is looked up.
		if(cboActividad.getItemCount() == 0) {
			JOptionPane.showMessageDialog(this, "Registre actividad primero", "Atención", JOptionPane.WARNING_MESSAGE);
			return;
		}
		if(txtNumTarjeta.getText().isEmpty()) {
			lblRepartidor.setText("");
		}else {
			// For example, typing 42 looks up "000042" for the selected activity.
			String numTarjeta = getNumTarjetaFormateada(Integer.parseInt(txtNumTarjeta.getText()));
			int idActividad = cbmActividad.getSelectedCodigo();
			buscarNumTarjeta(numTarjeta, idActividad);
		}
    }
	
	/**
	 * Loads the card for this number and activity into tarjeta. If the card is found, it sets the
	 * warning and save button from the card's state, then shows the delivery person's name and
	 * fills the per-card amount with valor. If the card is not found, tarjeta becomes null, so
	 * btnGuardar will ask for a card.
	 */
	private void buscarNumTarjeta(String numTarjeta, int idActividad) {
		tarjeta = cTarjeta.buscar(numTarjeta, idActividad);
		if(tarjeta == null) {
			lblRepartidor.setText("No encontrado");
		}else {
			// The null check comes first, so a card with no state counts as unmarked and can be
			// saved.
			if(tarjeta.getEstado() != null && 
					(tarjeta.getEstado().equals("ASISTIDO") ||
					tarjeta.getEstado().equals("LIBRE"))) {
				
				error.setVisible(true);
				error.setToolTipText("Tarjeta asistida");
				btnGuardar.setEnabled(false);
			}else {
				error.setVisible(false);
				btnGuardar.setEnabled(true);
			}
			int idRepartidor = tarjeta.getId_repartidor();
			repartidor = cRepartidor.buscar(idRepartidor);
			lblRepartidor.setText(repartidor.getNombre());
			// Any amount typed for the previous card is replaced by the unit value. With valor 2.5
			// the field shows "2.5".
			txtMontoPagadoPorTarjeta.setText("" + valor);
		}
	}

    private void txtTotalTarjetasKeyTyped(KeyEvent evt) {
		// Only digits get into the field, so the Integer.parseInt on key release sees digits only.
		if (!Character.isDigit(evt.getKeyChar())) {
			evt.consume();
		}
    }

    /**
     * Fills the activity combo and reads the unit value of the first entry. With no activities,
     * valor keeps its default 0.0 and every total computes to 0.0.
     */
    private void formInternalFrameOpened(InternalFrameEvent evt) {
		cargarActividad();
		if(cboActividad.getItemCount() != 0) {
			int idActividad = cbmActividad.getSelectedCodigo();
			Actividad actividad = cActividad.buscar(idActividad);
			valor = actividad.getValor();
		}
    }

    /**
     * ItemEvent fires for both the deselected and the selected item. Only SELECTED reads the
     * value, so each change makes one lookup.
     */
    private void cboActividadItemStateChanged(ItemEvent evt) {
		// Totals and the per-card amount use the unit value of the activity now chosen.
		if(evt.getStateChange() == ItemEvent.SELECTED) {
			Actividad actividad = cActividad.buscar(cbmActividad.getSelectedCodigo());
			valor = actividad.getValor();
		}
    }

    /**
     * Digits and periods pass, with a limit of 10 characters. Several periods can still get in;
     * the parse in txtMontoPagadoKeyReleased handles that case.
     */
    private void txtMontoPagadoKeyTyped(KeyEvent evt) {
		if (!Character.isDigit(evt.getKeyChar()) && evt.getKeyChar() != KeyEvent.VK_PERIOD) {
			evt.consume();
		}
		Formateador.setMaxTamanio(txtMontoPagado, 10, evt);
    }

    /**
     * Change is the amount paid minus the total, floored at 0.0. It is cleared while either value
     * is empty or unparsable. For example, with a total of 7.5 and 10 paid it shows "2.5", and
     * with 5 paid it shows "0.0".
     */
    private void txtMontoPagadoKeyReleased(KeyEvent evt) {
		if(txtMontoPagado.getText().isEmpty() || txtTotalAPagar.getText().isEmpty()) {
			txtVuelto.setText("");
			return;
		}
		double totalAPagar = Double.parseDouble(txtTotalAPagar.getText());
		double montoPagado;
		// A lone "." or "1.2" followed by another "." gets past the filter but is no number, so
		// there is no change to show.
		try {
			montoPagado = Double.parseDouble(txtMontoPagado.getText());
		}catch(NumberFormatException ex) {
			txtVuelto.setText("");
			return;
		}
		if(montoPagado >= totalAPagar) {
			double vuelto = montoPagado - totalAPagar;
			txtVuelto.setText("" + vuelto);
		}else if(montoPagado < totalAPagar) {
			txtVuelto.setText("0.0");
		}
    }

    /**
     * Computes the total as the count times valor. For example, 3 cards at 2.5 give "7.5". It then
     * resets the per-card amount to valor and recomputes the change with the same rule as
     * txtMontoPagadoKeyReleased, because a new total changes the change.
     */
    private void txtTotalTarjetasKeyReleased(KeyEvent evt) {
		if(txtTotalTarjetas.getText().isEmpty()) {
			txtTotalAPagar.setText("");
			return;
		}
		int totalTarjetas = Integer.parseInt(txtTotalTarjetas.getText());
		double totalAPagar = totalTarjetas * valor;
		txtTotalAPagar.setText("" + totalAPagar);
		txtMontoPagadoPorTarjeta.setText("" + valor);
		
		if(txtMontoPagado.getText().isEmpty()) {
			txtVuelto.setText("");
			return;
		}
		
		double montoPagado;
		try {
			montoPagado = Double.parseDouble(txtMontoPagado.getText());
		}catch(NumberFormatException ex) {
			txtVuelto.setText("");
			return;
		}
		
		if(montoPagado >= totalAPagar) {
			double vuelto = montoPagado - totalAPagar;
			txtVuelto.setText("" + vuelto);
		}else if(montoPagado < totalAPagar) {
			txtVuelto.setText("0.0");
		}
    }

    /**
     * Only clears the change while the amount paid or the total is empty. Editing the per-card
     * amount does not affect the total or the change.
     */
    private void txtMontoPagadoPorTarjetaKeyReleased(KeyEvent evt) {
		if(txtMontoPagado.getText().isEmpty() || txtTotalAPagar.getText().isEmpty()) {
			txtVuelto.setText("");
		}
    }

    /**
     * Same filter and 10-character limit as the amount paid. A value that still fails to parse is
     * rejected when saving.
     */
    private void txtMontoPagadoPorTarjetaKeyTyped(KeyEvent evt) {
		if (!Character.isDigit(evt.getKeyChar()) && evt.getKeyChar() != KeyEvent.VK_PERIOD) {
			evt.consume();
		}
		Formateador.setMaxTamanio(txtMontoPagadoPorTarjeta, 10, evt);
    }

    /**
     * Note capped at 45 characters.
     */
    private void txtNotaKeyTyped(KeyEvent evt) {
		Formateador.setMaxTamanio(txtNota, 45, evt);
    }

    /**
     * Collaborator name capped at 20 characters.
     */
    private void txtColaboradorKeyTyped(KeyEvent evt) {
		Formateador.setMaxTamanio(txtColaborador, 20, evt);
    }

    /**
     * When buscarNumTarjeta has disabled the button, doClick triggers nothing, so Enter cannot
     * save a card that is already marked.
     */
    private void txtNumTarjetaActionPerformed(ActionEvent evt) {
		btnGuardar.doClick();
    }
	
	/**
	 * Asks cActividad for the list and installs it in the combo through cbmActividad. A failed
	 * Resultado is shown with Formateador and the combo is left as it was.
	 */
	private void cargarActividad() {
		Resultado resultado = cActividad.listar();
		
		if(resultado.isCorrecto()) {
			cbmActividad.setData(resultado.getItemsCombo());
			cboActividad.setModel(cbmActividad);
			if(cboActividad.getItemCount() != 0) {
				// Selecting index 0 makes sure getSelectedCodigo has an entry to read right after
				// loading.
				cboActividad.setSelectedIndex(0);
			}
		}else {
			Formateador.mostrarMensajeError(resultado, this);
		}
	}
	
	/**
	 * Left-pads the number with zeros to six digits. For example, 7 gives "000007" and 1234 gives
	 * "001234". Numbers of 100000 or more are returned as they are, which covers every value the
	 * 6-digit input allows.
	 */
	private String getNumTarjetaFormateada(int num) {
		String numFormateado = "";
		if(num < 10) {
			numFormateado = "00000" + num;
		}else if(num < 100) {
			numFormateado = "0000" + num;
		}else if(num < 1000) {
			numFormateado = "000" + num;
		}else if(num < 10_000) {
			numFormateado = "00" + num;
		}else if(num < 100_000) {
			numFormateado = "0" + num;
		}else {
			numFormateado = "" + num;
		}
		return numFormateado;
	}

    /**
     * Components created in initComponents and read by the handlers above.
     */
    private JButton btnCancelar;
    private JButton btnGuardar;
    private JComboBox cboActividad;
    private JCheckBox chkLibre;
    private JCheckBox chkLimpiar;
    private JLabel error;
    private JLabel jLabel1;
    private JLabel jLabel11;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JLabel lblRepartidor;
    private JTextField txtColaborador;
    private JTextField txtMontoPagado;
    private JTextField txtMontoPagadoPorTarjeta;
    private JTextArea txtNota;
    private JTextField txtNumTarjeta;
    private JTextField txtTotalAPagar;
    private JTextField txtTotalTarjetas;
    private JTextField txtVuelto;

}
