/*
 * Finds a repartidor's name in MySql by id, on a connection opened and closed for each call.
 */
package controladores.mysql;

import controladores.factory.IRepartidor;
import entidades.Repartidor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class CRepartidorMySql implements IRepartidor {
	
	@Override
	public Repartidor buscar(int id) {
		try(Connection cn = ConexionMySql.getConexion();
				PreparedStatement ps = cn.prepareStatement("SELECT nombre FROM repartidor WHERE id = ?")) {
			ps.setInt(1, id);
			try(ResultSet rs = ps.executeQuery()) {
				// An id with no row gives null, while an SQL failure is rethrown unchecked instead
				// of returned.
				return rs.next() ? new Repartidor(rs.getString("nombre")) : null;
			}
		}catch(SQLException ex) {
			throw new IllegalStateException(ex.getMessage(), ex);
		}
	}
}
