package controladores.factory;

import controladores.mysql.CFactoryMySql;

/**
 * Gives the controllers of one database kind: 1 = MySql. No other kind is written.
 */
public abstract class CFactory {
	
	public static CFactory getCFactory(int bd) {
		return bd == 1 ? new CFactoryMySql() : null;
	}
	
	public abstract IActividad getCActividad();
	
	public abstract IRepartidor getCRepartidor();
	
	public abstract ITarjeta getCTarjeta();
}
