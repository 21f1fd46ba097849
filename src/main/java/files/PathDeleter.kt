/*
 * Deletes a path through Files.delete, which throws an IOException if the path is absent.
 */
package files

import java.nio.file.Files
import java.nio.file.Path

object PathDeleter {
    fun delete(path: Path) = Files.delete(path)
}
