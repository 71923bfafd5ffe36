// Stand-in for the in-house ad mediation SDK (its obfuscated d.m.a.* classes; no public package): a source of the slot
// list; it hands the slots it finds to the emitter, now or later.
package com.qisiemoji.mediation;

import com.qisiemoji.mediation.model.Slot;

import java.util.List;

public interface SlotLoader {
    void load(Emitter emitter);

    interface Emitter {
        void onSlots(List<? extends Slot> slots);
    }
}
