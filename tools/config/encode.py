#!/usr/bin/env python3
"""Writes src/main/assets/config/config109 from tools/config/config109.json.

The asset is what FilePersistenceUtil.load reads: StringCompresser's format, that is the
compact JSON gzipped and then Base64 encoded (basic alphabet, no line breaks).
Run from anywhere: python3 tools/config/encode.py
"""
import base64
import gzip
import json
import os

here = os.path.dirname(os.path.abspath(__file__))
source = os.path.join(here, "config109.json")
target = os.path.join(here, "..", "..", "src", "main", "assets", "config", "config109")

with open(source, encoding="utf-8") as f:
    data = json.load(f)
text = json.dumps(data, ensure_ascii=False, separators=(",", ":"))
packed = gzip.compress(text.encode("utf-8"), mtime=0)
os.makedirs(os.path.dirname(target), exist_ok=True)
with open(target, "w", encoding="ascii") as f:
    f.write(base64.b64encode(packed).decode("ascii"))
