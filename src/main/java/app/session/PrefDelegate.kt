/*
 * Maps one preference key to a typed property whose storage type follows the runtime class of the
 * default value. Both accessors read SessionPrefs.preferences on every call, so that property must
 * be assigned before the first read or write. For example, PrefDelegate(false, "welcomeShowed")
 * reads getBoolean("welcomeShowed", false).
 */
package app.session

import kotlin.reflect.KProperty

/**
 * Property delegate backed by [SessionPrefs.preferences]; the stored type follows the type of the default value.
 */
class PrefDelegate<T : Any>(private val defaultValue: T, private val key: String) {

    @Suppress("UNCHECKED_CAST")
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        val preferences = SessionPrefs.preferences
        return with(defaultValue) {
            // Dispatches on the default's class, not the property's declared type; a default of
            // any other class is returned as is and nothing is read.
            when (this::class) {
                Boolean::class -> preferences.getBoolean(key, this as Boolean)
                Int::class -> preferences.getInt(key, this as Int)
                Long::class -> preferences.getLong(key, this as Long)
                Float::class -> preferences.getFloat(key, this as Float)
                String::class -> preferences.getString(key, this as? String)
                Set::class -> preferences.getStringSet(key, this as? Set<String>)
                else -> this
            } as T
        }
    }

    @Suppress("UNCHECKED_CAST")
    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        val preferences = SessionPrefs.preferences
        val editor = preferences.edit()
        // A value whose default matches no branch adds nothing to the editor, and apply still
        // runs.
        when (defaultValue::class) {
            Boolean::class -> editor.putBoolean(key, value as Boolean)
            Int::class -> editor.putInt(key, value as Int)
            Long::class -> editor.putLong(key, value as Long)
            Float::class -> editor.putFloat(key, value as Float)
            String::class -> editor.putString(key, value as? String)
            Set::class -> editor.putStringSet(key, value as? Set<String>)
        }
        // apply commits to memory at once and writes to disk in the background.
        editor.apply()
    }
}
