package app.net.parse;

import app.settings3.ConfigException;
import app.settings3.ConfigParser;

import app.model.json.ResolverParser;
import app.response.model.ResolverHolder;

public final class PayloadParser extends ConfigParser {

  public static void populate(String responseBody, ResolverHolder resolverHolder)
      throws ConfigException {
    // Unlike its siblings, this parser goes through parseEnvelope and extractBody before
    // resolving.
    resolverHolder.setResolver(ResolverParser.parse(extractBody(parseEnvelope(responseBody))));
  }

}
