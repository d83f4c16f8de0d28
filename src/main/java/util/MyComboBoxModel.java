package util;

import java.util.List;
import javax.swing.DefaultComboBoxModel;

/**
 * Combo model over ItemCombo entries that gives the code of the selected one.
 */
public class MyComboBoxModel extends DefaultComboBoxModel<ItemCombo> {
	
	public void setData(List<ItemCombo> items) {
		removeAllElements();
		addAll(items);
	}
	
	public int getSelectedCodigo() {
		return ((ItemCombo) getSelectedItem()).getCodigo();
	}
}
