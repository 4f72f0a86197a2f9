/*
 * Copies TokenInfo items by rebuilding each from its four getters; the result is an eager
 * ImmutableList returned as a Collection.
 */
package app.model.mapping;

import app.model4.TokenInfo;

import com.google.common.collect.FluentIterable;

import java.util.Collection;

public final class BindingCopier {

   private static TokenInfo copyItem(TokenInfo info) {
      return new TokenInfo(info.getExpiresIn(), info.getToken(), info.getScope(), info.getRetryDelay());
   }

   public static Collection<TokenInfo> copyAll(Iterable<TokenInfo> iterable) {
      return FluentIterable.from(iterable).transform(info -> copyItem(info)).toList();
   }

}
