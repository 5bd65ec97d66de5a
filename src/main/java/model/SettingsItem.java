package model;

import lombok.Data;

/**
 * A single entry on the settings screen.
 */
@Data
public class SettingsItem {
	public final String key;
	public int viewType;
	public String name;
	public String hint;
	public int value;

	public SettingsItem(String key) {
		this.key = key;
	}
}
