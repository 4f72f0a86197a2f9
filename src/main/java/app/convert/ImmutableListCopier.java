/*
 * Gives each element a new TokenInfo built from its expiresIn, token, scope and retryDelay, and
 * collects the copies into an ImmutableList.
 */
package app.convert;

import app.model4.TokenInfo;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;

public final class ImmutableListCopier {

   public static ImmutableList<TokenInfo> copyAll(Iterable<TokenInfo> iterable) {
      // Copies eagerly; a null element throws NullPointerException.
      return FluentIterable.from(iterable).transform(info -> copyItem(info)).toList();
   }

   private static TokenInfo copyItem(TokenInfo info) {
      return new TokenInfo(info.getExpiresIn(), info.getToken(), info.getScope(), info.getRetryDelay());
   }

}
