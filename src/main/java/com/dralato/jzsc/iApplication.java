/*
 * Application class that adds nothing to GameApplication; all its behaviour is inherited.
 */
package com.dralato.jzsc;

import com.talnolor.shell.GameApplication;

public class iApplication extends GameApplication {

}
