/*
 * Immutable row data for the settings list: an icon resource, a title, an optional description and
 * an optional click action that SettingsAdapter runs.
 */
package app.settings;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SettingItem {

	public final int iconRes;

	public final String title;
	public final String description;
	public final Function0<Unit> action;
	public SettingItem(
		int iconRes, String title,
		String description,
		Function0<Unit> action

	) {
		this.iconRes = iconRes;
		this.title = title;
		this.description = description;
		this.action = action;
	}

}
