/*
 * MySql side of the controller factory: each getter builds a new controller, so callers share no
 * controller state.
 */
package controladores.mysql;

import controladores.factory.CFactory;
import controladores.factory.IActividad;
import controladores.factory.IRepartidor;
import controladores.factory.ITarjeta;

public class CFactoryMySql extends CFactory {
	
	@Override
	public IActividad getCActividad() {
		return new CActividadMySql();
	}
	
	@Override
	public IRepartidor getCRepartidor() {
		return new CRepartidorMySql();
	}
	
	@Override
	public ITarjeta getCTarjeta() {
		return new CTarjetaMySql();
	}
}
