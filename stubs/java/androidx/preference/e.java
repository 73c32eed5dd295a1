// Stand-in for AndroidX Preference (androidx.preference.e = Preference.SummaryProvider).
package androidx.preference;

public interface e {
    CharSequence a(Preference preference);
}
