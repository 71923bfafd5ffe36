// Stand-in for the in-house ad mediation SDK (its obfuscated d.m.a.* classes; no public package): marks an ad network
// name ("admob", "fb", "applovin").
package com.qisiemoji.mediation.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AdSource {
}
