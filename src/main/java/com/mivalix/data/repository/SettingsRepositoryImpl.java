/*
 * Reads the Settings entity: findSettings queries every Settings row with no condition and passes
 * the list to the inherited first helper to get a single entity.
 */
package com.mivalix.data.repository;

import com.mivalix.domain.setting.Settings;
import com.mivalix.domain.setting.SettingsRepository;

import javax.persistence.Query;

import org.springframework.stereotype.Repository;

@Repository
public class SettingsRepositoryImpl extends AbstractRepositoryImpl<Settings> implements SettingsRepository {

    @Override
    public Settings findSettings() {
        Query aQuery = getEntityManager().createQuery("SELECT s FROM Settings s");
        return first(aQuery.getResultList());
    }

}
