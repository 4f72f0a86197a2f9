#!/usr/bin/env python3
"""Swaps the type ids of attr and anim in package 0x7f after aapt.

aapt1 insists that attr is the package's first type, while the ids in the code give anim the
number 0x01 (attr is 0x04, as in the build the code was made with). So aapt builds attr as type
0x01 and anim as 0x04, and this swaps them everywhere: in resources.arsc (type name pool, typeSpec
and type chunk ids, every reference/attribute value, bag parents and bag keys), in every compiled
XML of the resource APK (resource map, attribute and text values) and in the R.java files.

Usage: restype.py RESOURCES_AP_ R_JAVA_DIR
"""
import os, re, struct, sys, zipfile

PKG = 0x7f
A, B = 0x01, 0x04  # the two type ids that trade places
REF_TYPES = (0x01, 0x02, 0x07, 0x08)  # reference, attribute, dynamic reference, dynamic attribute


def swap_id(v):
    if v >> 24 == PKG:
        t = (v >> 16) & 0xff
        if t == A:
            return (v & 0xff00ffff) | (B << 16)
        if t == B:
            return (v & 0xff00ffff) | (A << 16)
    return v


def chunk(buf, off):
    typ, hsize, size = struct.unpack_from('<HHI', buf, off)
    if size < 8 or off + size > len(buf):
        raise ValueError('bad chunk at %d' % off)
    return typ, hsize, size


def fix_value(buf, off):
    """Res_value at off: size u16, res0 u8, dataType u8, data u32."""
    data_type = buf[off + 3]
    if data_type in REF_TYPES:
        v, = struct.unpack_from('<I', buf, off + 4)
        struct.pack_into('<I', buf, off + 4, swap_id(v))


def fix_u32(buf, off):
    v, = struct.unpack_from('<I', buf, off)
    struct.pack_into('<I', buf, off, swap_id(v))


# ---- string pools ---------------------------------------------------------------------------

def read_pool(buf, off):
    typ, hsize, size = chunk(buf, off)
    count, styles, flags, sstart, ystart = struct.unpack_from('<IIIII', buf, off + 8)
    utf8 = bool(flags & 0x100)
    out = []
    for i in range(count):
        p = off + sstart + struct.unpack_from('<I', buf, off + hsize + 4 * i)[0]
        if utf8:
            n = buf[p]; p += 1
            if n & 0x80: p += 1
            n = buf[p]; p += 1
            if n & 0x80: n = ((n & 0x7f) << 8) | buf[p]; p += 1
            out.append(bytes(buf[p:p + n]).decode('utf-8'))
        else:
            n, = struct.unpack_from('<H', buf, p); p += 2
            if n & 0x8000:
                n = ((n & 0x7fff) << 16) | struct.unpack_from('<H', buf, p)[0]; p += 2
            out.append(bytes(buf[p:p + 2 * n]).decode('utf-16-le'))
    if styles:
        raise ValueError('styled type pool')
    return out, utf8


def write_pool(strings, utf8):
    data = bytearray(); offs = []; seen = {}
    for s in strings:
        if s in seen:  # aapt stores a repeated string once
            offs.append(seen[s]); continue
        offs.append(len(data)); seen[s] = len(data)
        if utf8:
            b = s.encode('utf-8')
            assert len(s) < 0x80 and len(b) < 0x80
            data += bytes([len(s), len(b)]) + b + b'\0'
        else:
            assert len(s) < 0x8000
            data += struct.pack('<H', len(s)) + s.encode('utf-16-le') + b'\0\0'
    while len(data) % 4:
        data += b'\0'
    hsize = 28
    sstart = hsize + 4 * len(strings)
    head = struct.pack('<HHIIIIII', 0x0001, hsize, sstart + len(data), len(strings), 0,
                       0x100 if utf8 else 0, sstart, 0)
    return head + b''.join(struct.pack('<I', o) for o in offs) + data


# ---- resources.arsc -------------------------------------------------------------------------

def fix_type_chunk(buf, off, hsize, size):
    """ResTable_type: id u8, flags u8, reserved u16, entryCount u32, entriesStart u32, config."""
    flags = buf[off + 9]
    count, start = struct.unpack_from('<II', buf, off + 12)
    offsets = []
    if flags & 0x01:  # sparse: (u16 index, u16 offset/4) pairs
        for i in range(count):
            idx, o4 = struct.unpack_from('<HH', buf, off + hsize + 4 * i)
            offsets.append(o4 * 4)
    else:
        for i in range(count):
            o, = struct.unpack_from('<I', buf, off + hsize + 4 * i)
            if o != 0xffffffff:
                offsets.append(o)
    for o in offsets:
        e = off + start + o
        esize, eflags = struct.unpack_from('<HH', buf, e)
        if eflags & 0x0001:  # complex: ResTable_map_entry parent u32, count u32, then maps
            fix_u32(buf, e + 8)
            n, = struct.unpack_from('<I', buf, e + 12)
            m = e + esize
            for _ in range(n):
                fix_u32(buf, m)        # ResTable_map.name (the bag key, an attr id)
                fix_value(buf, m + 4)  # ResTable_map.value
                m += 12
        else:
            fix_value(buf, e + esize)


def fix_arsc(data):
    buf = bytearray(data)
    typ, hsize, size = chunk(buf, 0)
    assert typ == 0x0002, 'not a resource table'
    off = hsize
    changed = False
    while off < size:
        ctyp, chsize, csize = chunk(buf, off)
        if ctyp == 0x0200 and struct.unpack_from('<I', buf, off + 8)[0] == PKG:
            changed = fix_package(buf, off, chsize, csize) or changed
        off += csize
    return bytes(buf), changed


def fix_package(buf, off, hsize, size):
    type_strings, = struct.unpack_from('<I', buf, off + 268)
    names, utf8 = read_pool(buf, off + type_strings)
    if names[A - 1] != 'attr' or names[B - 1] != 'anim':
        if names[A - 1] == 'anim' and names[B - 1] == 'attr':
            return False  # done before
        raise ValueError('unexpected type names %s, %s' % (names[A - 1], names[B - 1]))
    names[A - 1], names[B - 1] = names[B - 1], names[A - 1]
    pool = write_pool(names, utf8)
    old = chunk(buf, off + type_strings)[2]
    assert len(pool) == old, 'type pool changed size'
    buf[off + type_strings:off + type_strings + old] = pool
    # typeSpec and type chunks: swap ids, fix values, then put the groups back in id order
    p = off + hsize
    head_end = None
    groups = {}; order = []; cur = None
    while p < off + size:
        ctyp, chsize, csize = chunk(buf, p)
        if ctyp == 0x0202:
            head_end = p if head_end is None else head_end
            tid = buf[p + 8]
            buf[p + 8] = {A: B, B: A}.get(tid, tid)
            cur = buf[p + 8]; groups[cur] = bytearray(); order.append(cur)
        elif ctyp == 0x0201:
            tid = buf[p + 8]
            buf[p + 8] = {A: B, B: A}.get(tid, tid)
            assert buf[p + 8] == cur, 'type chunk apart from its spec'
            fix_type_chunk(buf, p, chsize, csize)
        elif ctyp == 0x0001:
            pass  # type and key string pools
        else:
            raise ValueError('unknown package chunk 0x%04x' % ctyp)
        if ctyp in (0x0202, 0x0201):
            groups[cur] += buf[p:p + csize]
        p += csize
    if head_end is not None:
        body = b''.join(bytes(groups[t]) for t in sorted(order))
        assert len(body) == off + size - head_end
        buf[head_end:off + size] = body
    return True


# ---- compiled XML ---------------------------------------------------------------------------

def fix_xml(data):
    buf = bytearray(data)
    typ, hsize, size = chunk(buf, 0)
    off = hsize
    while off < size:
        ctyp, chsize, csize = chunk(buf, off)
        if ctyp == 0x0180:  # resource map: one attribute resource id per string
            for q in range(off + chsize, off + csize, 4):
                fix_u32(buf, q)
        elif ctyp == 0x0102:  # start element: ResXMLTree_attrExt after the node header
            ext = off + chsize
            astart, asize, acount = struct.unpack_from('<HHH', buf, ext + 8)
            for i in range(acount):
                fix_value(buf, ext + astart + i * asize + 12)
        elif ctyp == 0x0104:  # CDATA: data u32, typedData
            fix_value(buf, off + chsize + 4)
        off += csize
    return bytes(buf)


def fix_apk(path):
    tmp = path + '.tmp'
    done = False
    with zipfile.ZipFile(path) as zin, zipfile.ZipFile(tmp, 'w') as zout:
        for info in zin.infolist():
            data = zin.read(info)
            if info.filename == 'resources.arsc':
                data, done = fix_arsc(data)
            elif info.filename.endswith('.xml') and data[:2] == b'\x03\x00':
                data = fix_xml(data)
            zout.writestr(info, data)
    if done:
        os.replace(tmp, path)
    else:
        os.remove(tmp)  # already swapped: leave the APK as it is
    return done


# ---- R.java ---------------------------------------------------------------------------------

def fix_r_java(path):
    text = open(path, encoding='utf-8').read()
    new = re.sub(r'\b0x7f0([0-9a-f])([0-9a-f]{4})\b',
                 lambda m: '0x%08x' % swap_id(int(m.group(0), 16)), text)
    if new != text:
        open(path, 'w', encoding='utf-8').write(new)


def main():
    apk, rdir = sys.argv[1], sys.argv[2]
    if fix_apk(apk):
        for d, _, fs in os.walk(rdir):
            for f in fs:
                if f == 'R.java':
                    fix_r_java(os.path.join(d, f))


if __name__ == '__main__':
    main()
