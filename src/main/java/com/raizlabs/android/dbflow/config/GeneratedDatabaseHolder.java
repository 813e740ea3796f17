package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.converter.BooleanConverter;

/**
 * Registers the type converters and the databases of this project; FlowManager loads it by name.
 */
public final class GeneratedDatabaseHolder extends DatabaseHolder {
  public GeneratedDatabaseHolder() {
    typeConverters.put(Boolean.class, new BooleanConverter());
    // The database definition adds itself to this holder; the object isn't kept here.
    new PDVDatabasePDV_Database(this);
  }
}
