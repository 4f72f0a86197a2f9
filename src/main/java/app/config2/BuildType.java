/*
 * Lists the five build kinds the program can be configured for.
 */
package app.config2;

public enum BuildType
{
    RELEASE, TEST, DEVELOPMENT, UAT, UAT_1
}
