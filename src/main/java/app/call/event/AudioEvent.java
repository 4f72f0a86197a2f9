/*
 * Common type for audio call events; emptiness comes from Emptiable's isEmpty.
 */
package app.call.event;

import app.util.Emptiable;

public interface AudioEvent extends Emptiable{

}
