package com.zentetra.apps.utils;

/**
 * Type du champ jsonParser de Utils, que rien n'utilise : les réponses sont lues avec org.json.
 */
public class JSONParser {
}
