package entidades;

/**
 * A card of one activity, handed to one repartidor. The attendance screen fills in the
 * collaborator, state, amount and note, and the card is saved back by its id.
 */
public class Tarjeta {
	
	private final int id;
	private final int id_repartidor;
	private String estado;
	private String colaborador;
	private double montoPagado;
	private String nota;
	
	public Tarjeta(int id, int id_repartidor, String estado) {
		this.id = id;
		this.id_repartidor = id_repartidor;
		this.estado = estado;
	}
	
	public int getId() {
		return id;
	}
	
	public int getId_repartidor() {
		return id_repartidor;
	}
	
	public String getEstado() {
		return estado;
	}
	
	public void setEstado(String estado) {
		this.estado = estado;
	}
	
	public String getColaborador() {
		return colaborador;
	}
	
	public void setColaborador(String colaborador) {
		this.colaborador = colaborador;
	}
	
	public double getMontoPagado() {
		return montoPagado;
	}
	
	public void setMontoPagado(double montoPagado) {
		this.montoPagado = montoPagado;
	}
	
	public String getNota() {
		return nota;
	}
	
	public void setNota(String nota) {
		this.nota = nota;
	}
}
