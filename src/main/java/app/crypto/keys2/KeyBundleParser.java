/*
 * Turns a key-bundle JSON payload into the app's key models. populateKeys reads a "permanentKey"
 * object and a "temporalKey" object from the root and stores one PageResult in a KeyHolder.
 * populateRegistration reads flat top-level fields plus a status string under "r" and fills a
 * PermanentKeyResponse. Both methods are static and hold no state: populateKeys writes to the
 * holder once, at the end, and populateRegistration sets the data before it converts and sets the
 * status code.
 */
package app.crypto.keys2;

import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.ConfigParser;
import app.settings3.ConfigRegistry;
import app.settings3.Settings;

import app.crypto.keys.KeyHolder;
import app.crypto.keys.PermanentKeyResponse;
import app.user.page.PageResult;

import java.util.ArrayList;

public class KeyBundleParser extends ConfigParser {

  public static void populateKeys(String jsonPayload, KeyHolder destination)
      throws ConfigException {

    Config rootConfig = ConfigParser.parseConfig(jsonPayload);

    // Values go to PageResult by position, not by local variable name: deviceId becomes the first
    // constructor argument, identityKey the second, registrationId the sixth and userId the last.
    Config permanentKeySection = rootConfig.getObject("permanentKey");

    int primaryId = Settings.getIntOrNegativeOne(permanentKeySection, "deviceId");
    String fcmRegistrationId =
        Settings.getStringOrEmpty(permanentKeySection, "identityKey");
    int signingKeyId =
        Settings.getIntOrNegativeOne(permanentKeySection, "registrationId");
    int signingCorrelationId =
        Settings.getIntOrNegativeOne(permanentKeySection, "signedPreKeyId");
    String accountLocationData =
        Settings.getStringOrEmpty(permanentKeySection, "signedPreKeyPublic");
    String profileVersion = Settings.getStringOrEmpty(permanentKeySection,
        "signedPreKeySignature");
    long accountNumericId = Settings.getLong(permanentKeySection, "userId");

    // --- Processing the second main section: "temporalKey" ---
    Config temporalKeySection = rootConfig.getObject("temporalKey");

    int secondaryId = Settings.getIntOrNegativeOne(temporalKeySection, "preKeyId");
    String sessionContextId =
        Settings.getStringOrEmpty(temporalKeySection, "preKeyPublic");

    // Construct composite key object
    PageResult.LabeledItem compositeIdentity = new PageResult.LabeledItem(
        signingCorrelationId,
        accountLocationData,
        profileVersion
    );

    // Assemble final key structure
    ArrayList<PageResult.PageItem> keyItems = new ArrayList<>();
    // The list always holds exactly one PageItem, built from the temporalKey's preKeyId and
    // preKeyPublic.
    keyItems.add(new PageResult.PageItem(secondaryId, sessionContextId));

    // The fifth and seventh arguments are fixed as an empty string and 0, and no payload value
    // feeds them.
    PageResult keyResult = new PageResult(
        primaryId, fcmRegistrationId, compositeIdentity, keyItems, "", signingKeyId,
        0, accountNumericId);

    destination.setKey(keyResult);
  }

  // Second static method for parsing a PermanentKeyResponse object
  public static void populateRegistration(String rawResponse,
      PermanentKeyResponse keyResponseObject) throws ConfigException {

    // The payload is parsed twice: ConfigRegistry reads only the status string under "r", and
    // ConfigParser below reads the key fields from the same top level.
    String statusCode = ConfigRegistry.parse(rawResponse).getString("r");

    Config keyConfig = ConfigParser.parseConfig(rawResponse);

    // All six fields are read as strings, including the numeric-looking ids, and they are passed
    // to SignedPreKeyData in the order they are read.
    String registrationId =
        Settings.getStringOrEmpty(keyConfig, "signedPreKeyId");
    String deviceIdentifier =
        Settings.getStringOrEmpty(keyConfig, "signedPreKeyPublic");
    String accountRegistrationId =
        Settings.getStringOrEmpty(keyConfig, "signedPreKeySignature");
    String contactIdentityKey =
        Settings.getStringOrEmpty(keyConfig, "identityKey");
    String accountPhoneNumber =
        Settings.getStringOrEmpty(keyConfig, "deviceId");
    String deviceFriendlyName =
        Settings.getStringOrEmpty(keyConfig, "registrationId");

    PermanentKeyResponse.SignedPreKeyData signedKeyData =
        new PermanentKeyResponse.SignedPreKeyData(
            registrationId, deviceIdentifier, accountRegistrationId, contactIdentityKey,
            accountPhoneNumber, deviceFriendlyName);

    keyResponseObject.setData(signedKeyData);
    // Integer.parseInt throws an unchecked NumberFormatException for a non-numeric status such as
    // "ok". Because setData has already run by then, the response object keeps the data but gets
    // no code.
    keyResponseObject.setCode(Integer.parseInt(statusCode));

  }

}
