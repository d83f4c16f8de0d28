package entidades;

public class Actividad {
	
	private final double valor;
	
	public Actividad(double valor) {
		this.valor = valor;
	}
	
	/**
	 * Unit amount paid for one card of this activity.
	 */
	public double getValor() {
		return valor;
	}
}
