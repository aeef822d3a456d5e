"""Expands the AARs' <macro> resources (material 1.9.0) in place: Debian's aapt 10 knows no <macro> tag.

Usage: python3 expand_macros.py RES_FIXED_DIR  (the copies of the AARs' res/ folders that aapt links)
"""
import glob
import re
import sys

MACRO = re.compile(r'<macro name="([^"]+)">([^<]*)</macro>')
root = sys.argv[1]
macros = {}
for path in glob.glob(root + '/*/res/values*/*.xml'):
    with open(path, encoding='utf-8') as f:
        macros.update(MACRO.findall(f.read()))
for path in glob.glob(root + '/*/res/**/*.xml', recursive=True):
    with open(path, encoding='utf-8') as f:
        text = f.read()
    new = MACRO.sub('', text)
    while '@macro/' in new:
        new = re.sub(r'@macro/(\w+)', lambda m: macros[m.group(1)].strip(), new)
    if new != text:
        with open(path, 'w', encoding='utf-8') as f:
            f.write(new)
