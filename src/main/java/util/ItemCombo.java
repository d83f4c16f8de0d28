package util;

/**
 * One entry of a combo: the code of a row and the text the combo shows for it.
 */
public class ItemCombo {
	
	private final int codigo;
	private final String descripcion;
	
	public ItemCombo(int codigo, String descripcion) {
		this.codigo = codigo;
		this.descripcion = descripcion;
	}
	
	public int getCodigo() {
		return codigo;
	}
	
	@Override
	public String toString() {
		return descripcion;
	}
}
