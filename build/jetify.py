#!/usr/bin/env python3
"""Points the class files under the given folders from the old Android support library at its
androidx successors (what Android's Jetifier does), for served libraries built against the support
library: Glide 3 (support v4 fragments) and timehop sticky headers (v7 RecyclerView). It rewrites
the names in each class file's constant pool."""
import os
import struct
import sys

MAP = [
    (b"android/support/v7/widget/", b"androidx/recyclerview/widget/"),
    (b"android/support/v4/util/LongSparseArray", b"androidx/collection/LongSparseArray"),
    (b"android/support/v4/app/", b"androidx/fragment/app/"),
]


def rewrite(data):
    out = bytearray(data[:10])
    count = struct.unpack(">H", data[8:10])[0]
    pos = 10
    i = 1
    changed = False
    while i < count:
        tag = data[pos]
        if tag == 1:
            length = struct.unpack(">H", data[pos + 1:pos + 3])[0]
            text = data[pos + 3:pos + 3 + length]
            new = text
            for old, repl in MAP:
                new = new.replace(old, repl)
            changed |= new != text
            out += bytes([1]) + struct.pack(">H", len(new)) + new
            pos += 3 + length
        else:
            size = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}[tag]
            out += data[pos:pos + 1 + size]
            pos += 1 + size
            if tag in (5, 6):
                i += 1
        i += 1
    out += data[pos:]
    return bytes(out) if changed else None


for root_dir in sys.argv[1:]:
    for root, _, files in os.walk(root_dir):
        for name in files:
            if name.endswith(".class"):
                path = os.path.join(root, name)
                with open(path, "rb") as f:
                    new = rewrite(f.read())
                if new is not None:
                    with open(path, "wb") as f:
                        f.write(new)
