package util;

import java.awt.Component;
import java.awt.event.KeyEvent;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

public class Formateador {
	
	/**
	 * Drops the typed key when the field already holds max characters.
	 */
	public static void setMaxTamanio(JTextComponent campo, int max, KeyEvent evt) {
		if(campo.getText().length() >= max) {
			evt.consume();
		}
	}
	
	public static void mostrarMensajeError(Resultado resultado, Component padre) {
		JOptionPane.showMessageDialog(padre, resultado.getMensaje(), "Error", JOptionPane.ERROR_MESSAGE);
	}
}
