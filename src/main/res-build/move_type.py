#!/usr/bin/env python3
"""Moves a resource type to another type id in an aapt-built resource package.

Debian's aapt (aapt1) must give type id 1 to "attr", so it cannot build the type ids of the
given R.java, where "anim" has id 1. The resources are built with anim in a free type id, and
this step moves it: the type and the one at the new id (an empty attr) trade places, their names
in the package's type-name pool (both names are four letters) and the ids of their chunks.

Usage: move_type.py PACKAGE.ap_ TYPE FROM_ID TO_ID
"""
import shutil
import struct
import sys
import zipfile

RES_TABLE_TYPE_TYPE = 0x0201
RES_TABLE_TYPE_SPEC_TYPE = 0x0202


def pool_entries(data, start):
    """(offset of each string's bytes, length) in a UTF-8 or UTF-16 string pool chunk."""
    _, _, _, count, _, flags, strings_start, _ = struct.unpack_from('<HHIIIIII', data, start)
    offsets = struct.unpack_from('<%dI' % count, data, start + 28)
    entries = []
    for offset in offsets:
        at = start + strings_start + offset
        if flags & 0x100:
            length = data[at + 1]
            entries.append((at + 2, length, 'utf-8'))
        else:
            length = struct.unpack_from('<H', data, at)[0]
            entries.append((at + 2, 2 * length, 'utf-16le'))
    return entries


def move(arsc, type_name, from_id, to_id):
    data = bytearray(arsc)
    header_size = struct.unpack_from('<H', data, 2)[0]
    pool_size = struct.unpack_from('<I', data, header_size + 4)[0]
    package = header_size + pool_size
    package_header_size = struct.unpack_from('<H', data, package + 2)[0]
    package_size = struct.unpack_from('<I', data, package + 4)[0]
    type_strings = struct.unpack_from('<I', data, package + 268)[0]
    names = pool_entries(data, package + type_strings)
    (at_from, len_from, enc), (at_to, len_to, _) = names[from_id - 1], names[to_id - 1]
    if data[at_from:at_from + len_from].decode(enc) != type_name or len_from != len_to:
        raise SystemExit('type %s is not at id %d, or the names differ in length' % (type_name, from_id))
    name_from, name_to = bytes(data[at_from:at_from + len_from]), bytes(data[at_to:at_to + len_to])
    data[at_from:at_from + len_from], data[at_to:at_to + len_to] = name_to, name_from
    at = package + package_header_size
    while at < package + package_size:
        chunk_type, _, chunk_size = struct.unpack_from('<HHI', data, at)
        if chunk_type in (RES_TABLE_TYPE_TYPE, RES_TABLE_TYPE_SPEC_TYPE):
            if data[at + 8] == from_id:
                data[at + 8] = to_id
            elif data[at + 8] == to_id:
                data[at + 8] = from_id
        at += chunk_size
    return bytes(data)


def main():
    package, type_name, from_id, to_id = sys.argv[1], sys.argv[2], int(sys.argv[3], 0), int(sys.argv[4], 0)
    with zipfile.ZipFile(package) as source:
        entries = [(info, source.read(info.filename)) for info in source.infolist()]
    with zipfile.ZipFile(package + '.tmp', 'w') as target:
        for info, content in entries:
            if info.filename == 'resources.arsc':
                content = move(content, type_name, from_id, to_id)
            target.writestr(info, content)
    shutil.move(package + '.tmp', package)


if __name__ == '__main__':
    main()
