/*
 * Data access for Settings; findSettings returns the stored settings record.
 */
package com.mivalix.domain.setting;

import com.mivalix.domain.AbstractRepository;

public interface SettingsRepository extends AbstractRepository<Settings>{
	public Settings findSettings();
}
