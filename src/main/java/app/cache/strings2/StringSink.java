/*
 * Single-method callback that receives strings, so a lambda can implement it.
 */
package app.cache.strings2;

public interface StringSink {

   void accept(String str);

}
