package util;

import java.util.List;

/**
 * Outcome of a controller call: whether it went well, its message, and the combo entries that a
 * listing found.
 */
public class Resultado {
	
	private final boolean correcto;
	private final String mensaje;
	private final List<ItemCombo> itemsCombo;
	
	public Resultado(boolean correcto, String mensaje, List<ItemCombo> itemsCombo) {
		this.correcto = correcto;
		this.mensaje = mensaje;
		this.itemsCombo = itemsCombo;
	}
	
	public Resultado(boolean correcto, String mensaje) {
		this(correcto, mensaje, null);
	}
	
	public boolean isCorrecto() {
		return correcto;
	}
	
	public String getMensaje() {
		return mensaje;
	}
	
	public List<ItemCombo> getItemsCombo() {
		return itemsCombo;
	}
}
