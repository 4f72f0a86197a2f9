/*
 * Maps twelve zodiac signs plus a fallback to six-digit hex color strings, and resolves a string
 * back to a sign by matching it against those colors.
 */
package com.melnorix.talkmessage.chat.recommend;

public enum ZodiacSign {
 AQUARIUS("6CD9E5"),
 PISCES("FF73A6"),
 ARIES("EE5F40"),
 TAURUS("F8A82C"),
 GEMINI("98C5FF"),
 CANCER("4EA4F7"),
 LEO("FECF15"),
 VIRGO("FFCE4F"),
 LIBRA("FF99B3"),
 SCORPIO("DB8BE1"),
 SAGITTARIUS("74DB81"),
 CAPRICORN("39A9E7"),
 UNKNOW("39A9E7")
 ;
 private final String colorHex;
 ZodiacSign(String colorHex) {this.colorHex = colorHex;}
 public String getColorHex() {return colorHex;}
 /**
  * Returns the first sign, in declaration order, whose color string equals the argument, and
  * UNKNOW when none matches or the argument is null. "39A9E7" therefore returns CAPRICORN.
  */
 public static ZodiacSign from(String starId){
  for(ZodiacSign sign:values()){
   if(sign.getColorHex().equals(starId)) return sign;
  }
  return UNKNOW;
 }}
