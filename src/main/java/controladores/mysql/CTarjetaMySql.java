/*
 * Reads and writes cards in MySql, opening a connection for each call. buscar matches a card by
 * its number and activity and fills only its id, repartidor and state. The caller sets the other
 * fields before actualizar writes them back by that id.
 */
package controladores.mysql;

import controladores.factory.ITarjeta;
import entidades.Tarjeta;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import util.Resultado;

public class CTarjetaMySql implements ITarjeta {
	
	@Override
	public Tarjeta buscar(String numTarjeta, int idActividad) {
		try(Connection cn = ConexionMySql.getConexion();
				PreparedStatement ps = cn.prepareStatement(
						"SELECT id, id_repartidor, estado FROM tarjeta WHERE num_tarjeta = ? AND id_actividad = ?")) {
			ps.setString(1, numTarjeta);
			ps.setInt(2, idActividad);
			try(ResultSet rs = ps.executeQuery()) {
				// Only the first matching row is used, and no match gives null.
				return rs.next() ? new Tarjeta(rs.getInt("id"), rs.getInt("id_repartidor"), rs.getString("estado")) : null;
			}
		}catch(SQLException ex) {
			throw new IllegalStateException(ex.getMessage(), ex);
		}
	}
	
	@Override
	public Resultado actualizar(Tarjeta tarjeta) {
		try(Connection cn = ConexionMySql.getConexion();
				PreparedStatement ps = cn.prepareStatement(
						"UPDATE tarjeta SET colaborador = ?, estado = ?, monto_pagado = ?, nota = ? WHERE id = ?")) {
			ps.setString(1, tarjeta.getColaborador());
			ps.setString(2, tarjeta.getEstado());
			ps.setDouble(3, tarjeta.getMontoPagado());
			ps.setString(4, tarjeta.getNota());
			ps.setInt(5, tarjeta.getId());
			// The count of changed rows is not checked, so an id with no row still gives a correct
			// Resultado.
			ps.executeUpdate();
			return new Resultado(true, null);
		}catch(SQLException ex) {
			return new Resultado(false, ex.getMessage());
		}
	}
}
