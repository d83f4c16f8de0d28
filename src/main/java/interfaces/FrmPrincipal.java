package interfaces;

import java.awt.EventQueue;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;

/**
 * Main window: a desktop that opens the attendance screen.
 */
public class FrmPrincipal extends JFrame {
	
	public FrmPrincipal() {
		setTitle("Asistencia");
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		JDesktopPane escritorio = new JDesktopPane();
		setContentPane(escritorio);
		setSize(800, 600);
		FrmAsistencia frmAsistencia = new FrmAsistencia();
		escritorio.add(frmAsistencia);
		// Showing the screen fires internalFrameOpened, which loads the activities.
		frmAsistencia.setVisible(true);
	}
	
	public static void main(String[] args) {
		EventQueue.invokeLater(() -> new FrmPrincipal().setVisible(true));
	}
}
