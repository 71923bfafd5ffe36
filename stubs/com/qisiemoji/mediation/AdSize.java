// Stand-in for the in-house ad mediation SDK (its obfuscated d.m.a.* classes; no public package): the size of a banner or
// native placement.
package com.qisiemoji.mediation;

public enum AdSize {
    small, medium, large
}
