#!/usr/bin/env python3
"""Stand-in for the city's content server, which cannot be had here.

It serves the calls the app makes through the Utils endpoint constants (same paths, and the
shapes that the app's parsers read): the config/sync call with the
downloadable SQLite database and its record-update (timestamp) protocol, issue reports with their
photo zip, my-reports, reported-issue listings, address suggestions, overnight-parking requests,
opinions with comments and likes, device registration, the city list, the restricted-access
member list and directions. It also serves the files its data points at (placeholder PNGs, PDFs,
KML polygons, HTML pages). Python 3 standard library only.

Start: python3 stubs/server/city_server.py --port 8780   (see README.md for the flags)
One port answers both HTTP and HTTPS (the first byte of each connection is sniffed).
"""
import argparse, calendar, csv, hashlib, html, io, json, math, os, re, socket, socketserver, sqlite3
import ssl, struct, sys, tempfile, threading, time, urllib.parse, zipfile, zlib
from collections import OrderedDict
from http.server import BaseHTTPRequestHandler

HERE = os.path.dirname(os.path.abspath(__file__))
API_VERSION = "3.7"
NATURAL_ID = {"menu": "menu_item_id", "news_feed_menu": "menu_item_id", "category": "cat_id", "subcategory": "cat_id",
              "city_hall": "cityhall_id", "news": "news_id", "places": "place_id", "business": "business_id",
              "rai_category": "cat_id", "rai_subcategory": "subCat_id", "CALENDAR": "event_id",
              "notice_bulletin": "notice_id", "notice_bulletin_category": "notice_cat_id", "people_objects": "people_id",
              "US_states": "id"}
IMAGE_EXT = (".png", ".jpg", ".jpeg", ".gif", ".webp", ".bmp")


def fmt_dt(epoch):
    return time.strftime("%Y-%m-%d %H:%M:%S", time.gmtime(epoch))


def parse_dt(text):
    return calendar.timegm(time.strptime(text, "%Y-%m-%d %H:%M:%S"))


def to_float(text):
    try:
        v = float(str(text).strip())
        return v if math.isfinite(v) else None
    except ValueError:
        return None


def rgb_text(hex_colour):
    h = hex_colour.lstrip("#")
    return ",".join(str(int(h[i:i + 2], 16)) for i in (0, 2, 4))


def distance_m(a, b):
    la1, lo1, la2, lo2 = map(math.radians, (a[0], a[1], b[0], b[1]))
    h = math.sin((la2 - la1) / 2) ** 2 + math.cos(la1) * math.cos(la2) * math.sin((lo2 - lo1) / 2) ** 2
    return 2 * 6371000 * math.asin(math.sqrt(h))


# ---------------------------------------------------------------- generated files
def make_png(rgb, w, h):
    raw = b"".join(b"\x00" + bytes(rgb) * w for _ in range(h))

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xFFFFFFFF)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))


def make_pdf(title):
    text = title.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)").encode("latin-1", "replace")
    content = b"BT /F1 24 Tf 72 720 Td (" + text + b") Tj ET"
    objs = [b"<< /Type /Catalog /Pages 2 0 R >>", b"<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            b"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R "
            b"/Resources << /Font << /F1 5 0 R >> >> >>",
            b"<< /Length %d >>\nstream\n" % len(content) + content + b"\nendstream",
            b"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"]
    out, offsets = b"%PDF-1.4\n", []
    for i, obj in enumerate(objs, 1):
        offsets.append(len(out))
        out += b"%d 0 obj\n" % i + obj + b"\nendobj\n"
    xref = len(out)
    out += b"xref\n0 %d\n0000000000 65535 f \n" % (len(objs) + 1) + b"".join(b"%010d 00000 n \n" % o for o in offsets)
    return out + b"trailer\n<< /Size %d /Root 1 0 R >>\nstartxref\n%d\n%%EOF\n" % (len(objs) + 1, xref)


def make_kml(name, lat, lng, radius_m, sides=12):
    dlat, dlng = radius_m / 111320.0, radius_m / (111320.0 * math.cos(math.radians(lat)))
    ring = [(lng + dlng * math.cos(2 * math.pi * i / sides), lat + dlat * math.sin(2 * math.pi * i / sides))
            for i in range(sides)]
    coords = " ".join("%.6f,%.6f,0" % p for p in ring + ring[:1])
    n = html.escape(name)
    return ('<?xml version="1.0" encoding="UTF-8"?>\n<kml xmlns="http://www.opengis.net/kml/2.2"><Document>'
            f'<name>{n}</name><Placemark><name>{n}</name><Polygon><outerBoundaryIs><LinearRing><coordinates>'
            f'{coords}</coordinates></LinearRing></outerBoundaryIs></Polygon></Placemark></Document></kml>\n').encode()


def encode_polyline(points):
    out, prev = [], (0, 0)
    for lat, lng in points:
        cur = (round(lat * 1e5), round(lng * 1e5))
        for d in (cur[0] - prev[0], cur[1] - prev[1]):
            d = ~(d << 1) if d < 0 else d << 1
            while d >= 0x20:
                out.append(chr((0x20 | (d & 0x1F)) + 63))
                d >>= 5
            out.append(chr(d + 63))
        prev = cur
    return "".join(out)


# ---------------------------------------------------------------- request bodies
def parse_body(headers, body):
    """Returns (fields, files) from multipart/form-data, url-encoded or raw JSON bodies."""
    ctype = headers.get("Content-Type", "")
    fields, files = {}, {}
    if "multipart/form-data" in ctype:
        m = re.search(r'boundary="?([^";]+)"?', ctype)
        if m:
            for part in body.split(b"--" + m.group(1).encode())[1:]:
                if part.startswith(b"--"):
                    break
                head, _, data = part[2:].partition(b"\r\n\r\n")
                data = data[:-2] if data.endswith(b"\r\n") else data
                hdr = head.decode("utf-8", "replace")
                name, fname = re.search(r'\bname="([^"]*)"', hdr), re.search(r'filename="([^"]*)"', hdr)
                if not name:
                    continue
                if fname:
                    files[name.group(1)] = (fname.group(1), data)
                else:
                    fields[name.group(1)] = data.decode("utf-8", "replace")
    elif body.strip()[:1] in (b"{", b"["):
        try:
            obj = json.loads(body.decode("utf-8", "replace"))
            fields = obj if isinstance(obj, dict) else {}
        except ValueError:
            pass
    elif "x-www-form-urlencoded" in ctype:
        fields = {k: v[-1] for k, v in urllib.parse.parse_qs(body.decode("utf-8", "replace")).items()}
    return fields, files


def form_object(fields, key):
    """The JSON object a Submit_FormDetail call carries under `key`: a part holding the JSON text (wrapper or
    inner object), a raw JSON body (wrapper or inner object), or plain form fields."""
    def unwrap(c):
        if isinstance(c, str):
            try:
                c = json.loads(c)
            except ValueError:
                return None
        if isinstance(c, dict):
            return (unwrap(c[key]) if key in c else None) or c
        return None
    for c in [fields.get(key)] + [v for v in fields.values() if isinstance(v, str) and v.lstrip().startswith("{")]:
        found = unwrap(c)
        if found:
            return found
    return fields


# ---------------------------------------------------------------- the data
class Store:
    def __init__(self, args):
        self.args, self.lock = args, threading.RLock()
        self.schema = open(os.path.join(HERE, "schema.sql")).read()
        db = sqlite3.connect(":memory:")
        db.executescript(self.schema)
        self.columns = {t: [r[1] for r in db.execute(f'PRAGMA table_info("{t}")')]
                        for (t,) in db.execute("SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'sqlite_%'")}
        seed = json.load(open(os.path.join(HERE, "seed.json")))
        self.statuses, self.pages = seed["statuses"], seed["pages"]
        self.members_csv = open(os.path.join(HERE, "members.csv")).read()
        self.cities = OrderedDict((c["id"], self._load_city(c, seed)) for c in seed["cities"])
        if args.city and args.city not in self.cities:
            sys.exit(f"--city {args.city}: not a city of seed.json")
        self.data_dir = args.data_dir or tempfile.mkdtemp(prefix="city-server-")
        os.makedirs(os.path.join(self.data_dir, "uploads"), exist_ok=True)
        self.state_file = os.path.join(self.data_dir, "state.json")
        self.zips = {}
        if os.path.exists(self.state_file):
            self.state = json.load(open(self.state_file))
            for e in self.state["log"]:
                self._apply(e)
        else:
            self.state = {"seq": 0, "log": [], "reports": [], "onp": [], "opinions": [], "devices": [],
                          "next": {"report": 1001, "onp": 501, "opinion": 301, "comment": 9001}}
            self._seed_submissions(seed)
            self.save()

    def _load_city(self, c, seed):
        tables = {t: [] for t in self.columns}
        for t, rows in list(seed.get("shared_tables", {}).items()) + list(c["tables"].items()):
            if t not in self.columns:
                sys.exit(f"seed.json: unknown table {t}")
            for i, row in enumerate(rows, 1):
                row = dict(row)
                unknown = set(row) - set(self.columns[t])
                if unknown:
                    sys.exit(f"seed.json: {t} has no column {sorted(unknown)}")
                if "city_id" in self.columns[t]:
                    row.setdefault("city_id", "{city}")
                if t == "CALENDAR":
                    row.setdefault("cityhash_id", "{city}")
                row.setdefault("server_id", str(row.get(NATURAL_ID.get(t), "") or i))
                tables[t].append(row)
            ids = [r["server_id"] for r in tables[t]]
            if len(ids) != len(set(ids)):
                sys.exit(f"seed.json: {c['id']} {t} has duplicate server_id")
        conf = json.loads(json.dumps(c["config"]))
        conf.setdefault("restricted_access", seed["restricted_access"])
        if self.args.dashboard_type:
            conf["dashboard_info"]["type"] = self.args.dashboard_type
        if self.args.restricted:
            conf["city_info"]["enable_restricted_access"] = "yes"
        tables["config_city"] = [dict({k: json.dumps(v) for k, v in conf.items()}, server_id="1")]
        version = hashlib.sha1((self.schema + json.dumps(tables, sort_keys=True)).encode()).hexdigest()[:12]
        return {"id": c["id"], "seed": c, "tables": tables, "version": version, "streets": c.get("streets", []),
                "info": conf["city_info"]}

    def _seed_submissions(self, seed):
        me = self.args.my_device
        for c in seed["cities"]:
            for r in c.get("reports", []):
                d = {k: v for k, v in r.items() if k not in ("device", "submitted", "status", "images", "staff")}
                rep = self.add_report(c["id"], d, me if r["device"] == "@me" else r["device"], None,
                                      parse_dt(r["submitted"]), r["status"], r.get("images", []))
                for s in r.get("staff", []):
                    rep["comments"].append(dict(s, at=parse_dt(s["at"])))
                    rep["updated"] = max(rep["updated"], parse_dt(s["at"]))
            for o in c.get("onp", []):
                d = {k: v for k, v in o.items() if k not in ("device", "submitted", "status")}
                self.add_onp(c["id"], d, me if o["device"] == "@me" else o["device"], parse_dt(o["submitted"]), o["status"])
            for o in c.get("opinions", []):
                op = self.add_opinion(c["id"], o, "seed", parse_dt(o["created"]))
                op["likes"] = dict(o.get("likes", {}))
                for cm in o.get("comments", []):
                    self.add_comment(op, cm["device"], cm["user_name"], "", cm["title"], parse_dt(cm["at"]))

    def save(self):
        tmp = self.state_file + ".tmp"
        with open(tmp, "w") as f:
            json.dump(self.state, f)
        os.replace(tmp, self.state_file)

    def next_id(self, kind):
        n = self.state["next"][kind]
        self.state["next"][kind] = n + 1
        return str(n)

    def city(self, cid):
        cid = (cid or "").strip()
        if cid in self.cities:
            return self.cities[cid]
        return self.cities.get(self.args.city) if cid and self.args.city else None

    def rows(self, city, table, **match):
        return [r for r in city["tables"][table] if all(str(r.get(k, "")) == str(v) for k, v in match.items())]

    def menu(self, city, menu_id, *types):
        m = self.rows(city, "menu", menu_item_id=menu_id)
        return m[0] if m and (not types or m[0].get("menu_item_type", "") in types) else None

    # --- record changes (the timestamp protocol)
    def _apply(self, e):
        rows = self.cities[e["city"]]["tables"][e["table"]]
        old = [r for r in rows if r["server_id"] == e["server_id"]]
        if e["op"] == "delete":
            rows[:] = [r for r in rows if r["server_id"] != e["server_id"]]
        elif old:
            old[0].update(e["row"])
        else:
            rows.append(dict(e["row"]))

    def change(self, city, table, records, delete_ids):
        if table not in self.columns:
            return f"unknown table {table}"
        for r in records:
            if not isinstance(r, dict) or set(r) - set(self.columns[table]):
                return f"{table} has no column {sorted(set(r) - set(self.columns[table])) if isinstance(r, dict) else r}"
        seq = self.state["seq"] + 1
        existing = {r["server_id"] for r in city["tables"][table]}
        entries = [{"seq": seq, "city": city["id"], "table": table, "op": "delete", "server_id": s.strip(), "row": {}}
                   for s in delete_ids if s.strip() in existing]
        for r in records:
            r = {k: json.dumps(v) if isinstance(v, (dict, list)) else str(v) for k, v in r.items()}
            if table == "config_city":
                r["server_id"] = "1"
            r.setdefault("server_id", r.get(NATURAL_ID.get(table), ""))
            if not r["server_id"]:
                r["server_id"] = str(1 + max([int(x["server_id"]) for x in city["tables"][table]
                                              if x["server_id"].isdigit()] or [0]))
            entries.append({"seq": seq, "city": city["id"], "table": table, "op": "upsert", "server_id": r["server_id"], "row": r})
        for e in entries:
            self._apply(e)
        self.state["log"] += entries
        self.state["seq"] = seq
        self.save()
        return None

    def changes_since(self, city, since, base):
        per_table = OrderedDict()
        for e in self.state["log"]:
            if e["city"] == city["id"] and e["seq"] > since:
                per_table.setdefault(e["table"], OrderedDict())[e["server_id"]] = e["op"]
        data = []
        for t, ids in per_table.items():
            recs = [self.out_row(t, r, base, city) for sid, op in ids.items() if op == "upsert"
                    for r in self.rows(city, t, server_id=sid)]
            if t == "config_city":
                data.append({"table_name": t, "need_to_delete_all": "yes", "delete_ids": "", "records": recs})
            else:
                data.append({"table_name": t, "need_to_delete_all": "no", "records": recs,
                             "delete_ids": ",".join(s for s, op in ids.items() if op == "delete")})
        return data

    def out_row(self, table, row, base, city):
        out = {}
        for k, v in row.items():
            if k in ("Id", "id") and table != "US_states":
                continue
            v = json.dumps(v) if isinstance(v, (dict, list)) else v
            out[k] = v.replace("{base}", base).replace("{city}", city["id"]) if isinstance(v, str) else v
        return out

    def database_zip(self, city, base):
        key = (city["id"], self.state["seq"], base)
        if key not in self.zips:
            fd, path = tempfile.mkstemp(suffix=".sqlite", dir=self.data_dir)
            os.close(fd)
            db = sqlite3.connect(path)
            db.executescript(self.schema)
            for t, rows in city["tables"].items():
                for r in rows:
                    r = self.out_row(t, r, base, city)
                    db.execute(f'INSERT INTO "{t}" ({",".join(chr(34) + k + chr(34) for k in r)}) '
                               f'VALUES ({",".join("?" * len(r))})', list(r.values()))
            db.commit()
            db.close()
            buf = io.BytesIO()
            with zipfile.ZipFile(buf, "w", zipfile.ZIP_DEFLATED) as z:
                z.write(path, "city.sqlite")
            os.remove(path)
            self.zips = {key: buf.getvalue()}
        return self.zips[key]

    # --- places and addresses
    def centre(self, city):
        lat, lng = to_float(city["info"].get("latitude")), to_float(city["info"].get("longitude"))
        return (lat, lng) if lat is not None and lng is not None else (39.833333, -98.583333)

    def suggest(self, city, text, limit=10):
        q = " ".join(text.lower().split())
        info, out = city["info"], []
        tail = ", ".join(x for x in (info.get("city", ""), (info.get("state", "") + " " + info.get("zip", "")).strip()) if x)
        m = re.match(r"(\d+)\s*(.*)", q)
        for s in city["streets"]:
            lo, hi = s["numbers"]
            name = s["name"].lower()
            if m and (not m.group(2) or name.startswith(m.group(2)) or m.group(2).startswith(name)):
                n = int(m.group(1))
                if lo <= n <= hi:
                    t = (n - lo) / float(hi - lo or 1)
                    out.append({"formatted_address": f"{n} {s['name']}, {tail}",
                                "latitude": round(s["from"][0] + t * (s["to"][0] - s["from"][0]), 6),
                                "longitude": round(s["from"][1] + t * (s["to"][1] - s["from"][1]), 6)})
            elif not m and q in name:
                out.append({"formatted_address": f"{s['name']}, {tail}",
                            "latitude": round((s["from"][0] + s["to"][0]) / 2, 6),
                            "longitude": round((s["from"][1] + s["to"][1]) / 2, 6)})
        for t, title, addr in (("places", "place_title", "address"), ("business", "business_name", "business_address")):
            for r in city["tables"][t]:
                lat, lng = to_float(r.get("latitude", "")), to_float(r.get("longitude", ""))
                if lat and lng and (q in r.get(title, "").lower() or q in r.get(addr, "").lower()):
                    out.append({"formatted_address": f"{r.get(title, '')}, {r.get(addr, '')}, {tail}",
                                "latitude": lat, "longitude": lng})
        return out[:limit]

    def locate(self, city, location, address, point=()):
        for given in ((location or "").split(","), point):
            parts = [to_float(p) for p in given]
            if len(parts) == 2 and None not in parts and parts != [0.0, 0.0]:
                return parts[0], parts[1]
        street = (address or "").split(",")[0].strip()
        hits = self.suggest(city, street, 1) if street else []
        return (hits[0]["latitude"], hits[0]["longitude"]) if hits else (0.0, 0.0)

    def street_near(self, city, lat, lng, east_west):
        best = None
        for s in city["streets"]:
            (a, b), (c, d) = s["from"], s["to"]
            if (abs(d - b) * math.cos(math.radians(a)) > abs(c - a)) != east_west:
                continue
            t = max(0.0, min(1.0, ((lat - a) * (c - a) + (lng - b) * (d - b)) / (((c - a) ** 2 + (d - b) ** 2) or 1)))
            dist = distance_m((lat, lng), (a + t * (c - a), b + t * (d - b)))
            if dist < 150 and (best is None or dist < best[0]):
                best = (dist, s["name"])
        return best[1] if best else ""

    # --- issue reports
    def add_report(self, cid, d, device, zip_bytes, when, status="open", images=()):
        rep = {"id": self.next_id("report"), "city": cid, "menu_id": str(d.get("menu_id", "")), "device": device,
               "key": str(d.get("timestamp", "")), "details": d, "status": status, "submitted": when,
               "updated": when, "images": list(images), "comments": []}
        if zip_bytes:
            folder = os.path.join(self.data_dir, "uploads", rep["id"])
            os.makedirs(folder, exist_ok=True)
            with zipfile.ZipFile(io.BytesIO(zip_bytes)) as z:
                for n, info in enumerate(i for i in z.infolist() if not i.is_dir()):
                    name = "%d_%s" % (n, re.sub(r"[^A-Za-z0-9._-]", "_", os.path.basename(info.filename)))
                    with open(os.path.join(folder, name), "wb") as f:
                        f.write(z.read(info))
                    if name.lower().endswith(IMAGE_EXT):
                        rep["images"].append("{base}uploads/%s/%s" % (rep["id"], name))
        self.state["reports"].append(rep)
        return rep

    def report_category(self, rep):
        cats = self.rows(self.cities[rep["city"]], "rai_category", menu_id=rep["menu_id"],
                         cat_id=str(rep["details"].get("type_id", "")))
        return cats[0] if cats else {}

    def my_issue(self, rep, base):
        city, d = self.cities[rep["city"]], rep["details"]
        label, colour = self.statuses[rep["status"]]
        menu = self.menu(city, rep["menu_id"]) or {}
        return {"id": rep["id"], "issue_type": self.report_category(rep).get("name", d.get("name", "")),
                "category": menu.get("menu_item_name", ""), "subcategory": d.get("subtype", ""),
                "last_action_date": fmt_dt(rep["updated"]), "description": d.get("notes", ""), "status": label,
                "url": f"{base}report/{rep['id']}", "statuscolorcode": rgb_text(colour)}

    def issue(self, rep, base):
        city, d, cat = self.cities[rep["city"]], rep["details"], self.report_category(rep)
        label, colour = self.statuses[rep["status"]]
        lat, lng = self.locate(city, d.get("location", ""), d.get("address", ""), (d.get("RAI_LAT"), d.get("RAI_LONG")))
        addr = str(d.get("address", "")).rsplit(", ", 1)
        car = (d.get("car_info") or [{}])[0]
        insp, pole = d.get("inspection_info") or {}, d.get("light_pole_info") or {}

        def person(p, extra=None):
            return dict({"fname": p.get("fNameValue", ""), "lname": p.get("lNameValue", ""),
                         "email": p.get("emailValue", "")}, **(extra or {}))
        out = {"rai_department_id": rep["menu_id"], "issue_type": cat.get("type", "standard"),
               "issue_type_id": cat.get("cat_id", ""), "report_id": rep["id"], "issue_name": cat.get("name", ""),
               "subtype": d.get("subtype", ""), "issue_description": d.get("notes", ""), "issue_status": label,
               "issue_status_colorcode": rgb_text(colour), "issue_submitted_date": rep["submitted"],
               "issue_lastupdated_date": rep["updated"], "issue_latitude": lat, "issue_longitude": lng,
               "issue_address": d.get("address", ""), "light_pole_number": pole.get("pole_number", ""),
               "cross_street": addr[1].strip() if len(addr) > 1 else "", "plate": car.get("plate_number", ""),
               "make": car.get("make", ""), "model": car.get("model", ""), "color": car.get("color", ""),
               "permit_type": insp.get("permitType", ""), "permit_no": insp.get("permitno", ""),
               "inspection_code": insp.get("inspectionCode", ""), "inspection_time": insp.get("TimeString", ""),
               "issue_image": [u.replace("{base}", base) for u in rep["images"]],
               "comment": [{"report_id": rep["id"], "staff_name": c.get("staff_name", ""), "action": c.get("action", ""),
                            "details": c.get("details", ""), "show_on_app": "yes", "staff_upload": "",
                            "custom_action": "", "custom_resolution": ""} for c in rep["comments"]],
               "commend_info": [dict(person(p), report_id=rep["id"], phone=p.get("phoneValue", ""))
                                for p in (d.get("commendOfficer") or {}).get("commend", [])],
               "form_data": [{"report_id": rep["id"], "json_string": json.dumps(d["form_data"])}] if d.get("form_data") else []}
        crime = d.get("crimeInfo")
        if isinstance(crime, dict):
            out["crime_info"] = {
                "victim_info": [{"victim_fname": p.get("fNameValue", ""), "victim_lname": p.get("lNameValue", ""),
                                 "victim_email": p.get("emailValue", ""), "victim_info": p.get("phoneValue", "")}
                                for p in crime.get("victimInfo", [])],
                "offender_info": [{"offender_" + k: v for k, v in dict(person(p), phone=p.get("phoneValue", "")).items()}
                                  for p in crime.get("offenderInfo", [])],
                "witness_info": [{"witness_" + k: v for k, v in dict(person(p), phone=p.get("phoneValue", "")).items()}
                                 for p in crime.get("witnessInfo", [])]}
        return out

    # --- overnight parking requests
    def add_onp(self, cid, d, device, when, status="Pending"):
        rec = {k: str(d.get(k, "")) for k in ("menu_id", "request_source", "email", "phone", "name", "plate_state",
                                               "plate_number", "vin", "vehicle_make", "vehicle_model", "vehicle_color",
                                               "location", "latitude", "longitude", "notes", "date_of_request")}
        if to_float(rec["latitude"]) is None or to_float(rec["longitude"]) is None:
            lat, lng = self.locate(self.cities[cid], "", rec["location"])
            rec["latitude"], rec["longitude"] = str(lat), str(lng)
        rec.update(id=self.next_id("onp"), cityhash_id=cid, deviceuid=device, key=str(d.get("timestamp", "")),
                   status=status, exemption_type="Overnight", extended_by="", ext_from="", ext_till="",
                   addedon=fmt_dt(when), updatedon=fmt_dt(when), record_timestamp=str(int(when)))
        rec["request_source"] = rec["request_source"] or "app"
        self.state["onp"].append(rec)
        return rec

    # --- opinions
    def add_opinion(self, cid, d, device, when):
        bg = d.get("background", "")
        op = {"id": self.next_id("opinion"), "city": cid, "menu_id": str(d.get("menu_id", "")), "device": device,
              "created": when, "likes": {}, "comments": [],
              "background_url": d.get("background_url") or ("{base}img/%s_720x480.png" % (bg or "78909c")),
              "background_thumb": d.get("background_thumb") or d.get("background_url") or ("{base}img/%s_160x120.png" % (bg or "78909c"))}
        for k in ("title", "description", "date_start", "date_end", "user_name", "user_email", "reason_for_listing", "sort_order"):
            op[k] = str(d.get(k, ""))
        self.state["opinions"].append(op)
        return op

    def add_comment(self, op, device, user_name, user_email, text, when):
        op["comments"].append({"id": int(self.next_id("comment")), "device": device, "user_name": user_name,
                               "user_email": user_email, "title": text, "at": int(when)})

    def comment_json(self, op, c):
        return {"id": c["id"], "date_display": fmt_dt(c["at"]), "ref_id": op["id"], "ref_type": "opinion",
                "timestamp": str(c["at"]), "user_likes": {"1": "yes", "0": "no"}.get(op["likes"].get(c["device"]), "nothing"),
                "user_name": c["user_name"], "title": c["title"]}

    def opinion_json(self, op, device, base):
        comments = sorted(op["comments"], key=lambda c: -c["at"])
        out = {k: op[k].replace("{base}", base) if isinstance(op[k], str) else op[k]
               for k in ("id", "title", "date_start", "date_end", "description", "user_name", "user_email",
                         "reason_for_listing", "background_thumb", "background_url", "sort_order")}
        out.update(total_comments=str(len(comments)), total_likes=str(list(op["likes"].values()).count("1")),
                   total_dislikes=str(list(op["likes"].values()).count("0")),
                   user_like={"1": "yes", "0": "no"}.get(op["likes"].get(device), "nothing"),
                   comments_has_more="yes" if len(comments) > 3 else "no", view_all_comments="yes",
                   comments=[self.comment_json(op, c) for c in comments[:3]])
        return out


# ---------------------------------------------------------------- HTTP
class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    server_version = "CityServerStandIn/1.0"

    @property
    def store(self):
        return self.server.store

    def base(self):
        if self.server.public_url:
            return self.server.public_url
        scheme = "https" if isinstance(self.connection, ssl.SSLSocket) else "http"
        return "%s://%s/" % (scheme, self.headers.get("Host") or "%s:%d" % self.server.server_address[:2])

    def send(self, code, body, ctype="application/json; charset=utf-8"):
        if not isinstance(body, bytes):
            body = json.dumps(body).encode() if not isinstance(body, str) else body.encode()
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)

    def read_body(self):
        if "chunked" in self.headers.get("Transfer-Encoding", "").lower():
            body = b""
            while True:
                size = int(self.rfile.readline().split(b";")[0].strip() or b"0", 16)
                if size == 0:
                    self.rfile.readline()
                    return body
                body += self.rfile.read(size)
                self.rfile.readline()
        return self.rfile.read(int(self.headers.get("Content-Length") or 0))

    def handle_any(self):
        url = urllib.parse.urlsplit(self.path)
        self.query = url.query
        body = self.read_body() if self.command == "POST" else b""
        self.fields, self.files = parse_body(self.headers, body)
        for k, v in urllib.parse.parse_qsl(url.query):
            self.fields.setdefault(k, v)
        for pattern, fn in ROUTES:
            m = re.fullmatch(pattern, url.path)
            if m:
                with self.store.lock:
                    return fn(self, *m.groups())
        self.send(404, {"response_message": "not found: " + url.path})

    do_GET = do_POST = do_HEAD = handle_any

    def f(self, name, default=""):
        v = self.fields.get(name, default)
        return v if isinstance(v, str) else ("" if v is None else str(v))

    # --- 1.1 config + database sync
    def new_base_api(self):
        s, base = self.store, self.base()
        city = s.city(self.f("city_id"))
        if not city:
            return self.send(200, {"response_status": {"response_code": "0", "response_message": "Unknown city id",
                                                       "current_database_url": "", "db_version": ""}})
        seq = s.state["seq"]
        since = int(self.f("timestamp", "0")) if self.f("timestamp", "0").isdigit() else 0
        since = 0 if since > seq else since
        self.send(200, {"response_status": {"response_code": "1", "response_message": "Success",
                                            "current_database_url": f"{base}db/{city['id']}/{city['version']}-{seq}.zip",
                                            "db_version": city["version"]},
                        "response_data": {"timestamp": str(seq), "current_api_version": API_VERSION, "min_api_version": "3.0",
                                          "latest_live_api_version": s.args.latest_version or API_VERSION,
                                          "ask_for_update": "", "android_url": base + "page/store.html",
                                          "data": s.changes_since(city, since, base)}})

    def database(self, cid, _name):
        city = self.store.city(cid)
        if not city:
            return self.send(404, {"response_message": "Unknown city id"})
        self.send(200, self.store.database_zip(city, self.base()), "application/zip")

    # --- 1.3 my reports, 1.4 device registration
    def get_reports(self):
        device = self.f("deviceuid") or self.f("device_id")
        cid = self.f("city_id")
        reps = [r for r in self.store.state["reports"] if r["device"] == device and (not cid or r["city"] == cid)]
        self.send(200, {"my_issues": [self.store.my_issue(r, self.base()) for r in sorted(reps, key=lambda r: -r["submitted"])]})

    def register_device(self):
        device = self.f("deviceuid") or self.f("device_id")
        if not device or not self.store.city(self.f("city_id")):
            return self.send(400, {"response_status": {"response_code": 0, "response_message": "deviceuid and a known city_id are required"}})
        devs = self.store.state["devices"]
        devs[:] = [d for d in devs if (d["deviceuid"], d["city_id"]) != (device, self.f("city_id"))]
        devs.append({k: self.f(k) for k in ("city_id", "devicetoken", "devicename", "devicemodel", "deviceversion",
                                            "latitude", "longitude")} | {"deviceuid": device, "registered": int(time.time())})
        self.store.save()
        self.send(200, {"response_status": {"response_code": 1, "response_message": "Device registered"}})

    # --- 1.5 reported issues, 1.6 submit a report
    def get_rai(self):
        s, base = self.store, self.base()
        city = s.city(self.f("city_id"))
        menu = city and s.menu(city, self.f("menu_id"), "REPORTISSUE")
        try:
            flt = json.loads(self.f("FilterOptions") or "{}")
            index, limit = int(self.f("index", "0") or 0), int(self.f("limit", "50") or 50)
        except ValueError:
            flt = None
        if not menu or not isinstance(flt, dict):
            msg = "Unknown city or menu" if not menu else "Invalid FilterOptions"
            return self.send(200, {"response_status": {"response_code": 1, "response_message": msg}})
        st = [x.strip().lower() for x in str(flt.get("status", "")).split(",") if x.strip()]
        types = [x.strip().lower() for x in str(flt.get("issue_type", "")).split(",") if x.strip()]
        reps = [r for r in s.state["reports"] if r["city"] == city["id"] and r["menu_id"] == menu["menu_item_id"]]
        cats = {r["server_id"]: r for r in s.rows(city, "rai_category", menu_id=menu["menu_item_id"])}
        used = [c["cat_id"] for c in cats.values() if any(str(r["details"].get("type_id")) == c["cat_id"] for r in reps)]
        if st and st != ["all"]:
            reps = [r for r in reps if s.statuses[r["status"]][0].lower() in st]
        if types:
            reps = [r for r in reps if s.report_category(r).get("name", "").lower() in types]
        reps.sort(key=lambda r: -r["submitted"])
        self.send(200, {"response_status": {
            "response_code": 0, "response_message": "", "has_more": "yes" if index + limit < len(reps) else "no",
            "status": {k: v[0] for k, v in s.statuses.items()}, "status_color": {k: v[1] for k, v in s.statuses.items()},
            "filtered_issue_type_ids": "|".join(used or [c["cat_id"] for c in cats.values()]),
            "response_data": [s.issue(r, base) for r in reps[index:index + limit]]}})

    def rai_submit(self):
        s = self.store
        d = form_object(self.fields, "issue_details")
        city = s.city(str(d.get("city_id", "")))
        menu = city and s.menu(city, str(d.get("menu_id", "")), "REPORTISSUE")
        cat = menu and s.rows(city, "rai_category", menu_id=menu["menu_item_id"], cat_id=str(d.get("type_id", "")))
        valet = bool(menu) and "valet" in menu.get("menu_item_subtype", "").lower()
        device = str(d.get("deviceuid") or d.get("device_id") or "")
        err = ("Unknown city" if not city else "Unknown report menu" if not menu else "Unknown issue type" if not cat
               else "Please enter the valet number" if valet and not str(d.get("notes", "")).strip()
               else "Location is required" if not valet and cat[0].get("location_required", "yes") != "no"
               and not str(d.get("location", "")).strip() and not str(d.get("address", "")).strip() else None)
        if err:
            return self.send(200, {"response_status": {"response_code": 0, "response_message": err}})
        same = [r for r in s.state["reports"] if d.get("timestamp") and r["key"] == str(d["timestamp"])
                and r["device"] == device and r["city"] == city["id"]]
        if not same:
            upload = (self.files.get("file_zip") or next(iter(self.files.values()), (None, b"")))[1]
            try:
                same = [s.add_report(city["id"], d, device, upload, int(time.time()))]
            except zipfile.BadZipFile:
                return self.send(200, {"response_status": {"response_code": 0, "response_message": "The photo archive could not be read"}})
            s.save()
        self.send(200, {"response_status": {"response_code": 1, "response_message": "", "report_id": same[0]["id"]}})

    # --- 1.7 address suggestions, directions
    def address_suggestion(self):
        city, text = self.store.city(self.f("city_id")), self.f("address").strip()
        if not city or len(text) < 3:
            return self.send(200, {"response_status": {"response_code": 1, "response_message":
                                   "Unknown city" if not city else "Type at least 3 characters", "response_data": []}})
        self.send(200, {"response_status": {"response_code": 0, "response_message": "",
                                            "response_data": self.store.suggest(city, text)}})

    def directions(self):
        try:
            o, d = ([float(x) for x in self.f(k).split(",")] for k in ("origin", "destination"))
            if not (len(o) == len(d) == 2 and abs(o[0]) <= 90 and abs(d[0]) <= 90):
                raise ValueError
        except ValueError:
            return self.send(200, {"status": "INVALID_REQUEST", "routes": [],
                                   "error_message": "origin and destination must be LAT,LNG"})
        corner, steps, names = (o[0], d[1]), [], []
        city = min(self.store.cities.values(), key=lambda c: distance_m(self.store.centre(c), o))
        for a, b in ((o, corner), (corner, d)):
            dist = distance_m(a, b)
            if dist < 1:
                continue
            heading = ("east" if b[1] > a[1] else "west") if a[0] == b[0] else ("north" if b[0] > a[0] else "south")
            street = self.store.street_near(city, (a[0] + b[0]) / 2, (a[1] + b[1]) / 2, a[0] == b[0])
            names += [street] if street else []
            steps.append({"distance": {"text": "%.1f km" % (dist / 1000), "value": int(dist)},
                          "duration": {"text": "%d mins" % max(1, round(dist / 500)), "value": int(dist / 8.33)},
                          "start_location": {"lat": a[0], "lng": a[1]}, "end_location": {"lat": b[0], "lng": b[1]},
                          "html_instructions": "Head <b>%s</b>%s" % (heading, " on <b>%s</b>" % street if street else ""),
                          "polyline": {"points": encode_polyline([a, b])}, "travel_mode": "DRIVING"})
        total = sum(x["distance"]["value"] for x in steps)
        secs = sum(x["duration"]["value"] for x in steps)
        self.send(200, {"status": "OK", "routes": [{
            "summary": ", ".join(names),
            "bounds": {"northeast": {"lat": max(o[0], d[0]), "lng": max(o[1], d[1])},
                       "southwest": {"lat": min(o[0], d[0]), "lng": min(o[1], d[1])}},
            "legs": [{"distance": {"text": "%.1f km" % (total / 1000), "value": total},
                      "duration": {"text": "%d mins" % max(1, round(secs / 60)), "value": secs},
                      "start_location": {"lat": o[0], "lng": o[1]}, "end_location": {"lat": d[0], "lng": d[1]},
                      "start_address": "", "end_address": "", "steps": steps}],
            "overview_polyline": {"points": encode_polyline([o, corner, d])}, "warnings": [], "waypoint_order": []}]})

    # --- 1.8/1.9 overnight parking
    def onp_get(self):
        s = self.store
        d = form_object(self.fields, "onp_request")
        city = s.city(str(d.get("city_id", "")))
        try:
            index, count = int(d.get("index", 0) or 0), int(d.get("count", 10) or 10)
        except ValueError:
            city = None
        if not city:
            return self.send(200, {"response_status": {"response_code": 0, "response_message": "Unknown city or bad paging"}})
        recs = [r for r in s.state["onp"] if r["cityhash_id"] == city["id"] and r["deviceuid"] == str(d.get("deviceuid", ""))
                and (not d.get("menu_id") or r["menu_id"] == str(d["menu_id"]))]
        recs.sort(key=lambda r: -int(r["record_timestamp"]))
        self.send(200, {"response_status": {"response_code": 1, "response_message": "",
                                            "response_data": [{k: v for k, v in r.items() if k != "key"}
                                                              for r in recs[index:index + count]]}})

    def onp_submit(self):
        s = self.store
        d = form_object(self.fields, "onp_details")
        city = s.city(str(d.get("cityhash_id", "") or d.get("city_id", "")))
        dates = [x.strip() for x in str(d.get("date_of_request", "")).split(",") if x.strip()]
        bad_date = [x for x in dates if not re.fullmatch(r"\d{4}-\d{2}-\d{2}", x)]
        err = ("Unknown city" if not city else "Unknown parking menu" if not s.menu(city, str(d.get("menu_id", "")), "ONP")
               else "Enter Plate Number" if not str(d.get("plate_number", "")).strip()
               else "Please select a date" if not dates or bad_date else None)
        if err:
            return self.send(200, {"response_status": {"response_code": 0, "response_message": err}})
        device = str(d.get("deviceuid") or d.get("device_id") or "")
        same = [r for r in s.state["onp"] if d.get("timestamp") and r["key"] == str(d["timestamp"]) and r["deviceuid"] == device]
        rec = same[0] if same else s.add_onp(city["id"], d, device, int(time.time()))
        s.save()
        self.send(200, {"response_status": {"response_code": 1, "response_message": "", "request_id": rec["id"]}})

    # --- 1.10 comments, opinions (ENDPOINTS.md)
    def find_opinion(self, oid):
        return next((o for o in self.store.state["opinions"] if o["id"] == oid), None)

    def styled(self, ok, message, data=None):
        body = {"response_code": "1" if ok else "0", "response_message": "Success" if ok else message}
        if data is not None:
            body["response_data"] = data
        self.send(200, body)

    def get_comments(self):
        op = self.find_opinion(self.f("ref_id"))
        try:
            index, count = int(self.f("index", "0") or 0), int(self.f("count", "15") or 15)
        except ValueError:
            op = None
        if not op or self.f("ref_type", "opinion") != "opinion":
            return self.styled(False, "Unknown opinion or bad paging")
        cs = sorted(op["comments"], key=lambda c: -c["at"])
        self.styled(True, "", {"has_more": "yes" if index + count < len(cs) else "no",
                               "comments": [self.store.comment_json(op, c) for c in cs[index:index + count]]})

    def get_opinion(self):
        s, city = self.store, self.store.city(self.f("city_id"))
        try:
            page = int(self.f("index", "0") or 0)
        except ValueError:
            city = None
        if not city:
            return self.styled(False, "Unknown city or bad page")
        ops = [o for o in s.state["opinions"] if o["city"] == city["id"] and (not self.f("menu_id") or o["menu_id"] == self.f("menu_id"))]
        ops.sort(key=lambda o: (to_float(o["sort_order"]) or 0, int(o["id"])))
        self.styled(True, "", {"has_more": "yes" if (page + 1) * 10 < len(ops) else "no",
                               "opinion": [s.opinion_json(o, self.f("device_id"), self.base()) for o in ops[page * 10:page * 10 + 10]]})

    def submit_opinion(self):
        s, city = self.store, self.store.city(self.f("city_id"))
        err = ("Unknown city" if not city else "Unknown opinion menu" if not s.menu(city, self.f("menu_id"), "OPINION")
               else "Title and description are required" if not self.f("title").strip() or not self.f("description").strip() else None)
        if err:
            return self.styled(False, err)
        d = dict(self.fields, sort_order=str(1 + len([o for o in s.state["opinions"] if o["city"] == city["id"]])))
        op = s.add_opinion(city["id"], d, self.f("device_id"), int(time.time()))
        s.save()
        self.styled(True, "", {"opinion": [s.opinion_json(op, self.f("device_id"), self.base())]})

    def add_comment(self):
        op = self.find_opinion(self.f("opinion_id"))
        if not op or not self.f("comment").strip():
            return self.styled(False, "Unknown opinion" if not op else "Comment is empty")
        self.store.add_comment(op, self.f("device_id"), self.f("user_name") or "Guest", self.f("user_email"),
                               self.f("comment").strip(), int(time.time()))
        self.store.save()
        self.styled(True, "", {"opinion": [self.store.opinion_json(op, self.f("device_id"), self.base())]})

    def opinion_like(self):
        op = self.find_opinion(self.f("opinion_id"))
        if not op or self.f("like") not in ("0", "1") or not self.f("device_id"):
            return self.styled(False, "Unknown opinion" if not op else "like must be 1 or 0 and device_id is required")
        op["likes"][self.f("device_id")] = self.f("like")
        self.store.save()
        self.styled(True, "", {"opinion": [self.store.opinion_json(op, self.f("device_id"), self.base())]})

    # --- 1.11 cities, 1.12 members
    def get_all_cities(self):
        cs = list(self.store.cities.values())
        m = re.search(r"city_id:([^&]*)", urllib.parse.unquote(self.query))
        if m and m.group(1):
            me = self.store.city(m.group(1))
            cs = [c for c in cs if me and c["seed"]["whitelabel_id"] == me["seed"]["whitelabel_id"]]
        self.send(200, [{"whitelabel_id": c["seed"]["whitelabel_id"], "app_name": c["seed"]["app_name"],
                         "app_identifier": "com.my.city.app", "city_id": c["id"]} for c in cs])

    def members(self, cid, ext):
        if not self.store.city(cid):
            return self.send(404, [])
        if ext == ".csv":
            return self.send(200, self.store.members_csv, "text/csv")
        self.send(200, list(csv.DictReader(io.StringIO(self.store.members_csv))))

    # --- files
    def image(self, hexc, w, h):
        w, h = min(int(w or 96), 2048), min(int(h or 96), 2048)
        self.send(200, make_png(bytes.fromhex(hexc), max(w, 1), max(h, 1)), "image/png")

    def pdf(self, name):
        self.send(200, make_pdf(name.replace("-", " ").title()), "application/pdf")

    def kml(self, cid, name):
        s, city = self.store, self.store.city(cid)
        if city and name == "city":
            lat, lng = s.centre(city)
            return self.send(200, make_kml(city["info"].get("name", "City"), lat, lng, 4000), "application/vnd.google-earth.kml+xml")
        place = city and name.startswith("place-") and s.rows(city, "places", place_id=name[6:])
        if place and to_float(place[0]["latitude"]) and to_float(place[0]["longitude"]):
            return self.send(200, make_kml(place[0]["place_title"], float(place[0]["latitude"]), float(place[0]["longitude"]), 150),
                             "application/vnd.google-earth.kml+xml")
        self.send(404, {"response_message": "no such map"})

    def page(self, name):
        if name not in self.store.pages:
            return self.send(404, "<h1>Not found</h1>", "text/html; charset=utf-8")
        dev = re.search(r"device_id:([^&]*)", urllib.parse.unquote(self.query))
        text = self.store.pages[name].replace("{base}", self.base())
        note = "<p>Device: %s</p>" % html.escape(dev.group(1)) if dev else ""
        self.send(200, f"<!DOCTYPE html><html><head><meta charset='utf-8'><title>{name}</title></head><body>{text}{note}</body></html>",
                  "text/html; charset=utf-8")

    def report_page(self, rid):
        rep = next((r for r in self.store.state["reports"] if r["id"] == rid), None)
        if not rep:
            return self.send(404, "<h1>No such report</h1>", "text/html; charset=utf-8")
        i = self.store.issue(rep, self.base())
        rows = "".join(f"<tr><th>{k}</th><td>{html.escape(str(v))}</td></tr>" for k, v in (
            ("Type", i["issue_name"]), ("Subtype", i["subtype"]), ("Status", i["issue_status"]), ("Address", i["issue_address"]),
            ("Submitted", fmt_dt(i["issue_submitted_date"])), ("Last action", fmt_dt(i["issue_lastupdated_date"])),
            ("Notes", i["issue_description"])))
        acts = "".join(f"<li>{html.escape(c['staff_name'])}: {html.escape(c['action'])} - {html.escape(c['details'])}</li>" for c in i["comment"])
        imgs = "".join(f"<img src='{u}' width='160'>" for u in i["issue_image"])
        self.send(200, f"<!DOCTYPE html><html><body><h1>#{rid} - {html.escape(i['issue_name'])}</h1><table>{rows}</table>"
                       f"<ul>{acts}</ul>{imgs}</body></html>", "text/html; charset=utf-8")

    def upload(self, rid, name):
        path = os.path.join(self.store.data_dir, "uploads", rid, name)
        if not os.path.isfile(path):
            return self.send(404, {"response_message": "no such file"})
        ext = name.lower().rsplit(".", 1)[-1]
        self.send(200, open(path, "rb").read(), {"png": "image/png", "gif": "image/gif"}.get(ext, "image/jpeg"
                  if ext in ("jpg", "jpeg") else "application/octet-stream"))

    # --- admin: content edits (feed the timestamp protocol) and report status changes
    def admin_records(self):
        city = self.store.city(self.f("city_id"))
        recs = self.fields.get("records", [])
        err = "Unknown city" if not city else None
        err = err or self.store.change(city, self.f("table_name"), recs if isinstance(recs, list) else [recs],
                                       self.f("delete_ids").split(","))
        self.send(400 if err else 200, {"error": err} if err else {"timestamp": str(self.store.state["seq"])})

    def admin_report_status(self):
        rep = next((r for r in self.store.state["reports"] if r["id"] == self.f("report_id")), None)
        if not rep or self.f("status") not in self.store.statuses:
            return self.send(400, {"error": "unknown report_id or status (one of %s)" % ", ".join(self.store.statuses)})
        rep["status"], rep["updated"] = self.f("status"), int(time.time())
        rep["comments"].append({"at": rep["updated"], "staff_name": self.f("staff_name") or "City staff",
                                "action": self.store.statuses[rep["status"]][0], "details": self.f("details")})
        self.store.save()
        self.send(200, self.store.issue(rep, self.base()))


ROUTES = [(r"/api/new_base_api", Handler.new_base_api), (r"/db/([^/]+)/([^/]+)\.zip", Handler.database),
          (r"/api/get_reports", Handler.get_reports), (r"/api/register_device", Handler.register_device),
          (r"/api/get_rai", Handler.get_rai), (r"/api/rai_submit", Handler.rai_submit),
          (r"/api/address_suggestion", Handler.address_suggestion), (r"/api/directions", Handler.directions),
          (r"/api/onp_get", Handler.onp_get), (r"/api/onp_submit", Handler.onp_submit),
          (r"/api/get_comments", Handler.get_comments), (r"/api/get_opinion", Handler.get_opinion),
          (r"/api/submit_opinion", Handler.submit_opinion), (r"/api/add_comment", Handler.add_comment),
          (r"/api/opinion_like", Handler.opinion_like), (r"/api/get_all_cities", Handler.get_all_cities),
          (r"/api/members/([^/.]+)(\.json|\.csv)?", Handler.members),
          (r"/img/([0-9a-fA-F]{6})(?:_(\d+)x(\d+))?\.png", Handler.image), (r"/pdf/([\w-]+)\.pdf", Handler.pdf),
          (r"/kml/([^/]+)/([\w-]+)\.kml", Handler.kml), (r"/page/([\w-]+)\.html", Handler.page),
          (r"/report/(\d+)", Handler.report_page), (r"/uploads/(\d+)/([\w.-]+)", Handler.upload),
          (r"/admin/records", Handler.admin_records), (r"/admin/report_status", Handler.admin_report_status)]


class Server(socketserver.ThreadingMixIn, socketserver.TCPServer):
    """Plain HTTP and TLS on one port: a connection whose first byte is 0x16 (TLS handshake) is wrapped."""
    daemon_threads = allow_reuse_address = True

    def finish_request(self, request, client_address):
        conn = request
        try:
            request.settimeout(60)
            if request.recv(1, socket.MSG_PEEK) == b"\x16":
                conn = self.tls.wrap_socket(request, server_side=True)
            self.RequestHandlerClass(conn, client_address, self)
        except (OSError, ssl.SSLError):
            pass
        finally:
            if conn is not request:
                conn.close()


def main():
    p = argparse.ArgumentParser(description=__doc__.split("\n\n")[0])
    p.add_argument("--port", type=int, default=8780)
    p.add_argument("--bind", default="127.0.0.1", help="address to listen on (default 127.0.0.1)")
    p.add_argument("--public-url", help="base address written into URLs (default: from the Host header)")
    p.add_argument("--data-dir", help="where submissions and content edits are kept (default: a new temp dir)")
    p.add_argument("--dashboard-type", type=int, choices=range(1, 8), help="override dashboard_info.type of every city")
    p.add_argument("--restricted", action="store_true", help="turn on restricted access (member login) in every city")
    p.add_argument("--city", help="seed city that answers city ids the seed does not know (default: refuse them)")
    p.add_argument("--my-device", default="demo-device", help="device id that owns the seeded '@me' reports/requests")
    p.add_argument("--latest-version", help="latest_live_api_version to announce (above 3.7 shows the update dialog)")
    args = p.parse_args()
    store = Store(args)
    tls = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    tls.load_cert_chain(os.path.join(HERE, "cert.pem"), os.path.join(HERE, "key.pem"))
    servers = []
    for port in (args.port, args.port + 1):
        try:
            srv = Server((args.bind, port), Handler)
        except OSError as e:
            if port == args.port:
                raise
            print(f"port {port} (extra TLS-capable port) not opened: {e}", file=sys.stderr)
            continue
        srv.store, srv.tls = store, tls
        srv.public_url = (args.public_url.rstrip("/") + "/") if args.public_url else None
        servers.append(srv)
        threading.Thread(target=srv.serve_forever, daemon=True).start()
    print(f"city server stand-in on {args.bind}:{args.port} (+{args.port + 1}), http and https; data dir {store.data_dir}; "
          f"cities: " + ", ".join(f"{c['id']} ({c['seed']['app_name']})" for c in store.cities.values()), flush=True)
    try:
        threading.Event().wait()
    except KeyboardInterrupt:
        for srv in servers:
            srv.shutdown()


if __name__ == "__main__":
    main()
