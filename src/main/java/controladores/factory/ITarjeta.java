package controladores.factory;

import entidades.Tarjeta;
import util.Resultado;

public interface ITarjeta {
	
	/**
	 * The card with this six-digit number in the activity, or null when there is none.
	 */
	Tarjeta buscar(String numTarjeta, int idActividad);
	
	/**
	 * Writes the collaborator, state, amount paid and note of the card, by its id.
	 */
	Resultado actualizar(Tarjeta tarjeta);
}
