package com.valletec.modasa;

/**
 * Placeholder for the reports that are not built yet: a message and a button that closes it.
 */
public class ConstruccionActivity extends ConfirmacionActivity {

    @Override
    protected int layout() {
        return R.layout.activity_construccion;
    }
}
