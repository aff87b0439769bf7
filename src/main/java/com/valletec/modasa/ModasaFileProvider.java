/*
 * FileProvider subclass fixing its shareable paths to the provider_paths XML resource.
 */
package com.valletec.modasa;

import androidx.core.content.FileProvider;

public class ModasaFileProvider

        extends FileProvider {

    public ModasaFileProvider() {
        super(R.xml.provider_paths);
    }

}
