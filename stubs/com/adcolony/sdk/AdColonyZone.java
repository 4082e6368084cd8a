// Stand-in for the AdColony SDK's zone (not served by the registries here).
package com.adcolony.sdk;

public class AdColonyZone {
}
