package controladores.factory;

import entidades.Actividad;
import util.Resultado;

public interface IActividad {
	
	/**
	 * Every activity as a combo entry (id and name), or a result that is not correct with the
	 * database's message.
	 */
	Resultado listar();
	
	Actividad buscar(int id);
}
