// Stand-in for FlutterBoost (not available from a registry): the record of an open Flutter
// page container.
package com.idlefish.flutterboost.interfaces;

public interface IContainerRecord {
}
