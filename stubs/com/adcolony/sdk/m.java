// Stand-in for the AdColony SDK's zone, named as the code names it (not served by the registries
// here).
package com.adcolony.sdk;

public class m {
}
