/*
 * Contract that returns a PlugInfo describing a plug's ID and versions.
 */
package com.orange.applib.plug;

public interface PlugFragmentInterface {

     PlugInfo getPulgVersion();

}
