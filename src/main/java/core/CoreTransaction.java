/*
 * Mutable map from each document key to a SnapshotVersion; the map field itself cannot be
 * replaced.
 */
package core;

import model.DocumentKey;
import model.SnapshotVersion;

import java.util.HashMap;

public final class CoreTransaction {
    public final HashMap<DocumentKey, SnapshotVersion> readVersions = new HashMap<>();
}
