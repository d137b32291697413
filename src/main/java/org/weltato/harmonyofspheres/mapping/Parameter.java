/*
 * Empty marker type that lets Mapping accept visual and audio parameters alike.
 */
package org.weltato.harmonyofspheres.mapping;

public interface Parameter {
}
