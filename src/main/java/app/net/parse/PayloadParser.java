package app.net.parse;

import app.settings3.ConfigException;
import app.settings3.ConfigParser;

import app.response.model.ResolverHolder;

public final class PayloadParser extends ConfigParser {

  public static void populate(String responseBody, ResolverHolder resolverHolder)
      throws ConfigException {
    // Unlike its siblings, this parser goes through parse and unwrap before resolving.
    resolverHolder.setResolver(app.chat2.ConversationParser.parseConversation(unwrap(parse(responseBody))));
  }

}
