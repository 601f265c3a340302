/*
 * Holds the content URI the tests use to reach the notes store.
 */
package app.setup;

import android.net.Uri;

public final class NoteContract {
	public static final Uri CONTENT_URI = Uri.parse("content://app.setup.notepad/notes");
};
