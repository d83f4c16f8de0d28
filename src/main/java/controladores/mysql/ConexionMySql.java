package controladores.mysql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import util.DatosIni;

/**
 * Opens a connection to the database that datos.ini names.
 */
public class ConexionMySql {
	
	public static Connection getConexion() throws SQLException {
		return DriverManager.getConnection(DatosIni.getUrl(), DatosIni.getUsuario(), DatosIni.getClave());
	}
}
