package util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * Settings read once from datos.ini, in the folder the program starts from: the database kind
 * (bd) and the connection (url, usuario, clave).
 */
public class DatosIni {
	
	private static final Properties datos = new Properties();
	
	static {
		try(FileInputStream archivo = new FileInputStream("datos.ini")) {
			datos.load(archivo);
		}catch(IOException ex) {
			throw new UncheckedIOException("No se pudo leer datos.ini", ex);
		}
	}
	
	public static String getBd() {
		return datos.getProperty("bd");
	}
	
	public static String getUrl() {
		return datos.getProperty("url");
	}
	
	public static String getUsuario() {
		return datos.getProperty("usuario");
	}
	
	public static String getClave() {
		return datos.getProperty("clave");
	}
}
