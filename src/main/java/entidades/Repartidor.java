/*
 * Holds a repartidor's name as read from the database.
 */
package entidades;

public class Repartidor {
	
	private final String nombre;
	
	public Repartidor(String nombre) {
		this.nombre = nombre;
	}
	
	public String getNombre() {
		return nombre;
	}
}
