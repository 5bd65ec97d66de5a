/*
 * Application class whose behavior comes entirely from AppContext.
 */
package com.belbeza.mobile.fruit_flies_ffipm;

import core.AppContext;

public class App extends AppContext {}
