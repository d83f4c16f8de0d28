/*
 * Reads activities from MySql, with each call opening and closing its own connection through
 * ConexionMySql. listar turns the rows, in id order, into combo entries inside a Resultado. buscar
 * loads only one activity's unit value.
 */
package controladores.mysql;

import controladores.factory.IActividad;
import entidades.Actividad;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import util.ItemCombo;
import util.Resultado;

public class CActividadMySql implements IActividad {
	
	@Override
	public Resultado listar() {
		try(Connection cn = ConexionMySql.getConexion();
				PreparedStatement ps = cn.prepareStatement("SELECT id, nombre FROM actividad ORDER BY id");
				ResultSet rs = ps.executeQuery()) {
			// An empty table still gives a correct Resultado, holding an empty list.
			List<ItemCombo> items = new ArrayList<>();
			while(rs.next()) {
				items.add(new ItemCombo(rs.getInt("id"), rs.getString("nombre")));
			}
			return new Resultado(true, null, items);
		}catch(SQLException ex) {
			return new Resultado(false, ex.getMessage());
		}
	}
	
	@Override
	public Actividad buscar(int id) {
		try(Connection cn = ConexionMySql.getConexion();
				PreparedStatement ps = cn.prepareStatement("SELECT valor FROM actividad WHERE id = ?")) {
			ps.setInt(1, id);
			try(ResultSet rs = ps.executeQuery()) {
				// Only valor is read, so the Actividad carries no id or name; an unknown id gives
				// null.
				return rs.next() ? new Actividad(rs.getDouble("valor")) : null;
			}
		}catch(SQLException ex) {
			// Unlike listar, a failure here is thrown unchecked instead of being returned in a
			// Resultado.
			throw new IllegalStateException(ex.getMessage(), ex);
		}
	}
}
