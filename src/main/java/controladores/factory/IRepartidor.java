/*
 * Contract for finding one repartidor by its id.
 */
package controladores.factory;

import entidades.Repartidor;

public interface IRepartidor {
	
	Repartidor buscar(int id);
}
